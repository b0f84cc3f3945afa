/*
 * Holds the Cassandra settings that JAXB reads from a cassandra element. Each field is filled
 * directly from the child element of the same name, and repeated keyspace elements are collected
 * into keyspaces.
 */
package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Settings of the Cassandra cluster: host, cluster name, keyspaces and
 * replication factor.
 */
@XmlRootElement(name = "cassandra")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLCassandra {

	private String host;
	private String cluster;
	/**
	 * Starts as an empty list, so settings with no keyspace element give an empty list.
	 */
	@XmlElement(name = "keyspace")
	private List<String> keyspaces = new ArrayList<String>();
	private String replicator;

	public String getHost() {
		return host;
	}

	public String getCluster() {
		return cluster;
	}

	public List<String> getKeyspaces() {
		return keyspaces;
	}

	public String getReplicator() {
		return replicator;
	}
}

package it.cnr.iit.usagecontrolframework.configuration.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Settings of the PIP register; it holds none yet.
 */
@XmlRootElement(name = "pipRegister")
@XmlAccessorType(XmlAccessType.FIELD)
public class XMLPipRegister {
}

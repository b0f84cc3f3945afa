/*
 * Lists comparisons: equality plus strict and inclusive greater and less.
 */
package iit.cnr.it.apachecassandra.api;

public enum Condition {

	EQUALS,
    HIGHER,
    LOWER,
    HIGHEREQUAL,
    LOWEREQUAL, 

}

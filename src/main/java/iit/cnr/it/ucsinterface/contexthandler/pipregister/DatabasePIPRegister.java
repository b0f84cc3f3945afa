package iit.cnr.it.ucsinterface.contexthandler.pipregister;

/**
 * 
 * Implementation of the PIP Register using a common database
 * 
 * Still to implement
 *
 */
public class DatabasePIPRegister {
}

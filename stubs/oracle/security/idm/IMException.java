/* Stand-in for the OPSS identity store (the sign-in service): its checked exception. */
package oracle.security.idm;

public class IMException extends Exception {

    private static final long serialVersionUID = 1L;

    public IMException(String message) {
        super(message);
    }
}

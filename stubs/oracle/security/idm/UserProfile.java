/* Stand-in for the OPSS identity store (the sign-in service): a user's e-mail address and display name. */
package oracle.security.idm;

public class UserProfile {

    private final String businessEmail;

    private final String displayName;

    UserProfile(String businessEmail, String displayName) {
        this.businessEmail = businessEmail;
        this.displayName = displayName;
    }

    public String getBusinessEmail() throws IMException {
        return businessEmail;
    }

    public String getDisplayName() throws IMException {
        return displayName;
    }
}

/* Stand-in for the OPSS identity store (the sign-in service): a search by filter for an identity type (2 users, 3 roles). */
package oracle.security.idm;

public class SearchParameters {

    private final SimpleSearchFilter filter;

    private final int identityType;

    public SearchParameters(SimpleSearchFilter filter, int identityType) {
        this.filter = filter;
        this.identityType = identityType;
    }

    SimpleSearchFilter getFilter() {
        return filter;
    }

    int getIdentityType() {
        return identityType;
    }
}

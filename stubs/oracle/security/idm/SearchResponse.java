/* Stand-in for the OPSS identity store (the sign-in service): the identities found by a search. */
package oracle.security.idm;

import java.util.Iterator;

public class SearchResponse {

    private final Iterator<Object> identities;

    SearchResponse(Iterator<Object> identities) {
        this.identities = identities;
    }

    public boolean hasNext() {
        return identities.hasNext();
    }

    public Object next() {
        return identities.next();
    }
}

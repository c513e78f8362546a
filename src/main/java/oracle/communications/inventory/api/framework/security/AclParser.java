/*
 * Turns a rule string into AclEntry objects and adds them to an Acl. The string is split into
 * tokens with the delimiter characters kept as tokens, and a set of flags tracks the current rule:
 * allow or deny, whether names are roles, and whether read or write was given. Each name, and each
 * all keyword, becomes its own entry as soon as it is read, using the flags at that moment.
 * Malformed input is only reported through the optional log, and parsing does not stop for it.
 */
package oracle.communications.inventory.api.framework.security;

import java.security.Principal;
import java.util.StringTokenizer;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.util.AppServerPortUtil;

import weblogic.security.principal.WLSUserImpl;

/**
 * ACL parser.<br/>
 * <p/>
 * <pre>
 * allow r=w, roles[manager, admin]; allow r=manager;
 * </pre>
 */
public class AclParser {

    /**
     * StringTokenizer treats each character here as a separate delimiter, so space, brackets,
     * equals, semicolon, comma and also the backslash split tokens.
     */
    public static final String ACL_DELIMITERS = "[ \\[\\]=;,]";
    public static final String TOKEN_ALLOW = "allow";
    public static final String TOKEN_DENY = "deny";
    public static final String TOKEN_ALL = "all";
    public static final String TOKEN_ROLES = "roles";
    public static final char TOKEN_READ = 'r';
    public static final char TOKEN_WRITE = 'w';
    public static final char TOKEN_EQUALS = '=';
    public static final char TOKEN_SEMICOLON = ';';
    public static final char TOKEN_COMMA = ',';
    public static final char TOKEN_OPEN_BRACKET = '[';
    public static final char TOKEN_CLOSE_BRACKET = ']';
    public static final char TOKEN_SPACE = ' ';
    private static AppServerPortUtil appServerUtil = AppServerPortUtil.getInstance();
    
    /**
     * Parses ACL rules stored in a string.
     *
     * @param caller {@link Principal} that wants to set permissions
     * @param acl {@link Acl}.
     * @param permissions Permissions to be set.
     */
    public static void parse(Principal caller, Acl acl, String permissions) {
        parse(caller, acl, permissions, null);
    }

    /**
     * Parses ACL rules.
     *
     * @param caller {@link Principal} that wants to set permissions
     * @param acl {@link Acl}.
     * @param permissions Permissions to be set.
     * @param log {@link Log}.
     */
    public static void parse(Principal caller, Acl acl, String permissions, final Log log) {
        
        // A null string leaves the acl unchanged; an empty string yields no tokens and adds
        // nothing.
        if (permissions == null) {
            return;
        }
        
        // Passing true returns each delimiter as its own one-character token, so the loop sees
        // brackets and semicolons and position stays equal to the start offset of the current
        // token.
        final StringTokenizer st = new StringTokenizer(permissions, ACL_DELIMITERS, true);
        boolean allow = false;
        boolean deny = false;
        boolean roles = false;
        boolean r = false;
        boolean w = false;
        boolean inBrackets = false;
        int position = 0;
        
        while (st.hasMoreTokens()) {
            
            String token = st.nextToken();
            String name = null;
            
            // Any one-character token is handled here, so r and w always act as permission flags
            // and can never be a user or role name; other single letters fall through as names.
            if (token.length() == 1) {
                
                char c = token.charAt(0);
                // r and w clear each other, so the last one seen before a name decides: in allow r
                // w=bob, bob gets write only.
                if (c == TOKEN_READ) {
                    r = true;
                    w = false;
                    inBrackets = false;
                } else if (c == TOKEN_WRITE) {
                    r = false;
                    w = true;
                    inBrackets = false;
                } else if (c == TOKEN_EQUALS) {
                    if (!r && !w && log != null) {
                        log.error("AclParser.unexpectedToken", Character.toString(TOKEN_EQUALS), position);
                    }
                } else if (c == TOKEN_SEMICOLON) {
                    if (inBrackets && log != null) {
                        log.error("AclParser.unexpectedToken", Character.toString(TOKEN_SEMICOLON), position);
                    }
                    // A semicolon ends the rule and clears every flag, so names after it are
                    // logged as errors until a new allow or deny.
                    allow = false;
                    deny = false;
                    roles = false;
                    r = false;
                    w = false;
                    inBrackets = false;
                } else if (c == TOKEN_COMMA) {
                    // Commas only separate names.
                } else if (c == TOKEN_OPEN_BRACKET) {
                    if (!roles && log != null) {
                        log.error("AclParser.unexpectedToken", Character.toString(TOKEN_OPEN_BRACKET), position);
                    }
                    inBrackets = true;
                } else if (c == TOKEN_CLOSE_BRACKET) {
                    if (!roles && log != null) {
                        log.error("AclParser.unexpectedToken", Character.toString(TOKEN_CLOSE_BRACKET), position);
                    }
                    // Clearing roles here means names after the closing bracket in the same rule
                    // become users: allow roles[a] bob yields role a and user bob.
                    roles = false;
                    inBrackets = false;
                } else if (c != TOKEN_SPACE) {
                    name = token;
                }
                
            } else if (token.equals(TOKEN_ALLOW)) {
                // allow and deny start a fresh rule, resetting the role and permission flags
                // without needing a preceding semicolon.
                allow = true;
                deny = false;
                roles = false;
                r = false;
                w = false;
                inBrackets = false;
            } else if (token.equals(TOKEN_DENY)) {
                allow = false;
                deny = true;
                roles = false;
                r = false;
                w = false;
                inBrackets = false;
            } else if (token.equals(TOKEN_ROLES)) {
                if (!allow && !deny && log != null) {
                    log.error("AclParser.unexpectedToken", TOKEN_ROLES, position);
                }
                if (inBrackets && log != null) {
                    log.error("AclParser.unexpectedToken", TOKEN_ROLES, position);
                }
                roles = true;
                inBrackets = false;
            } else if (token.equals(TOKEN_ALL)) {

                // all is accepted only inside an allow or deny rule and outside a roles list; it
                // creates an entry for a Role named all, the same name as Acl.ALL.
                if (!(allow || deny) || roles || inBrackets) {
                    if (log != null) {
                        log.error("AclParser.unexpectedToken", TOKEN_ALL, position);
                    }
                } else {
                    
                    final AclEntry entry = new AclEntry(new Role(TOKEN_ALL));
                    if (deny) {
                        entry.setNegativePermissions();
                    }
                    // w gives write only, r read only, and neither gives both read and write.
                    if (w) {
                        entry.addPermission(WritePermission.getInstance());
                    } else if (r) {
                        entry.addPermission(ReadPermission.getInstance());
                    } else {
                        entry.addPermission(ReadPermission.getInstance());
                        entry.addPermission(WritePermission.getInstance());
                    }
                    
                    acl.addEntry(caller, entry);
                }
                
            } else {
                // Any other multi-character token, including a capitalised keyword such as Allow,
                // is treated as a name.
                if (token.length() > 0) {
                    name = token;
                }
            }
            
            if (name != null) {
                
                if (!(allow || deny)) {
                    if (log != null) {
                        log.error("AclParser.unexpectedToken", name, position);
                    }
                } else {
                    // Inside roles[...] the name becomes a Role, otherwise a WebLogic user
                    // principal; for example deny r=roles[manager, admin] adds two deny entries
                    // with read for roles manager and admin.
                    final AclEntry entry = new AclEntry(roles ? new Role(name) : new WLSUserImpl(name));
                    if (deny) {
                        entry.setNegativePermissions();
                    }
                    if (w) {
                        entry.addPermission(WritePermission.getInstance());
                    } else if (r) {
                        entry.addPermission(ReadPermission.getInstance());
                    } else {
                        entry.addPermission(ReadPermission.getInstance());
                        entry.addPermission(WritePermission.getInstance());
                    }
                    
                    // Each entry goes through acl.addEntry with the caller, so the Acl's modify
                    // check applies to every name separately.
                    acl.addEntry(caller, entry);
                }
            }
            
            position += token.length();
        }
    }
}

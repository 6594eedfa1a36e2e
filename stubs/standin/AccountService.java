// Stand-in for the publisher's account service (login-api.example, account-api.example, auth.service.example):
// issues user ids and tokens, remembers which guest (device), Facebook and Google accounts are bound to which user
// and the roles reported per game server, and checks each request's sign. Facebook access tokens and Google server
// auth codes are checked with Facebook's and Google's side of their stand-ins.
package standin;

import com.facebook.login.FacebookLoginScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInScreen;
import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountService {

    private static class User {
        String id;
        String loginAccount;
        String loginToken = "";
        String fbAccount = "";
        String fbName = "";
        String gpAccount = "";
        String gpName = "";
        final Map<String, String> roles = new HashMap<String, String>();
    }

    /** each path and the request fields its sign is made of, in order (then the secret key) */
    private static final Map<String, String[]> SIGNED = new HashMap<String, String[]>();

    static {
        SIGNED.put("/direct_login/v2", new String[] {"loginId", "gameCode", "timeStamp"});
        SIGNED.put("/facebook/v3", new String[] {"appId", "businessToken", "accessToken", "gameCode", "timeStamp"});
        SIGNED.put("/google/v3", new String[] {"code", "gameCode", "timeStamp"});
        SIGNED.put("/bind_fb/v2", new String[] {"loginAccount", "appId", "accessToken", "businessToken", "gameCode", "timeStamp"});
        SIGNED.put("/bind_gp/v2", new String[] {"loginAccount", "code", "gameCode", "timeStamp"});
        SIGNED.put("/unbind_fb/v2", new String[] {"loginAccount", "bindAccount", "gameCode", "timeStamp"});
        SIGNED.put("/unbind_gp/v2", new String[] {"loginAccount", "bindAccount", "gameCode", "timeStamp"});
        SIGNED.put("/add_server", new String[] {"loginName", "timeStamp"});
    }

    private static int userCount = 0;
    /** login account -> user */
    private static final Map<String, User> users = new HashMap<String, User>();
    /** guest login id (the device's) / Facebook user id / Google account id -> user */
    private static final Map<String, User> guests = new HashMap<String, User>();
    private static final Map<String, User> facebook = new HashMap<String, User>();
    private static final Map<String, User> google = new HashMap<String, User>();
    private static final Set<String> blocked = new HashSet<String>();

    public static void register(PublisherServer server) {
        PublisherServer.Endpoint endpoint = new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                synchronized (AccountService.class) {
                    return AccountService.answer(r);
                }
            }
        };
        for (String path : SIGNED.keySet()) {
            server.route(path, endpoint);
        }
    }

    /** test/run: the server forgets every user and binding */
    public static synchronized void reset() {
        users.clear();
        guests.clear();
        facebook.clear();
        google.clear();
        blocked.clear();
    }

    /** test/run: the user of this id is blocked: its logins are refused */
    public static synchronized void block(String userId) {
        blocked.add(userId);
    }

    /** the role name a user reported on a game server (add_server), or null */
    public static synchronized String role(String userId, String gameServerId) {
        for (User user : users.values()) {
            if (user.id.equals(userId)) {
                return user.roles.get(gameServerId);
            }
        }
        return null;
    }

    private static JSONObject answer(PublisherServer.Request r) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (String field : SIGNED.get(r.path)) {
            signed.append(r.param(field));
        }
        if (!PublisherServer.md5(signed + SDKConfig.SECRETKEY).equals(r.param("sign"))) {
            return PublisherServer.result(0, "sign error");
        }
        String path = r.path;
        if (path.equals("/direct_login/v2")) {
            User user = guests.get(r.param("loginId"));
            if (user == null) {
                user = newUser();
                guests.put(r.param("loginId"), user);
            }
            return login(user);
        } else if (path.equals("/facebook/v3") || path.equals("/google/v3")) {
            boolean isFacebook = path.equals("/facebook/v3");
            String[] account = isFacebook ? facebookAccount(r) : googleAccount(r);
            if (account == null) {
                // 190: the Facebook token is invalid or expired
                return PublisherServer.answer(0, kind(isFacebook) + " authorization is invalid", new JSONObject().put("ERROR_CODE", isFacebook ? "190" : ""));
            }
            User user = (isFacebook ? facebook : google).get(account[0]);
            if (user == null) {
                user = newUser();
                bind(user, isFacebook, account);
            }
            return login(user);
        }
        User user = "/add_server".equals(path) ? users.get(r.param("loginName")) : users.get(r.param("loginAccount"));
        if (user == null || (!"/add_server".equals(path) && !user.loginToken.equals(r.param("loginToken")))) {
            return PublisherServer.result(0, "Please log in again");
        }
        if (path.equals("/bind_fb/v2") || path.equals("/bind_gp/v2")) {
            boolean isFacebook = path.equals("/bind_fb/v2");
            String[] account = isFacebook ? facebookAccount(r) : googleAccount(r);
            String boundAccount = isFacebook ? user.fbAccount : user.gpAccount;
            User boundUser = account == null ? null : (isFacebook ? facebook : google).get(account[0]);
            if (account == null) {
                return PublisherServer.result(0, kind(isFacebook) + " authorization is invalid");
            } else if (boundUser != null && boundUser != user) {
                return PublisherServer.result(0, "This " + kind(isFacebook) + " account is bound to another player");
            } else if (!boundAccount.isEmpty() && !boundAccount.equals(account[0])) {
                return PublisherServer.result(0, "This player already has a " + kind(isFacebook) + " account bound");
            }
            bind(user, isFacebook, account);
            return PublisherServer.answer(1, "Bound", bindInfo(user));
        } else if (path.equals("/unbind_fb/v2") || path.equals("/unbind_gp/v2")) {
            boolean isFacebook = path.equals("/unbind_fb/v2");
            String boundAccount = isFacebook ? user.fbAccount : user.gpAccount;
            if (boundAccount.isEmpty() || !boundAccount.equals(r.param("bindAccount"))) {
                return PublisherServer.result(0, "This " + kind(isFacebook) + " account is not bound to the player");
            }
            (isFacebook ? facebook : google).remove(boundAccount);
            if (isFacebook) {
                user.fbAccount = "";
                user.fbName = "";
            } else {
                user.gpAccount = "";
                user.gpName = "";
            }
            return PublisherServer.answer(1, "Unbound", bindInfo(user));
        }
        // add_server
        user.roles.put(r.param("gameServerId"), r.param("roleName"));
        return PublisherServer.answer(1, "Server entered", new JSONObject());
    }

    private static User newUser() {
        User user = new User();
        user.id = String.valueOf(100000 + ++userCount);
        user.loginAccount = "u" + user.id;
        users.put(user.loginAccount, user);
        return user;
    }

    private static void bind(User user, boolean isFacebook, String[] account) {
        if (isFacebook) {
            user.fbAccount = account[0];
            user.fbName = account[1];
            facebook.put(account[0], user);
        } else {
            user.gpAccount = account[0];
            user.gpName = account[1];
            google.put(account[0], user);
        }
    }

    // a new session: new tokens
    private static JSONObject login(User user) throws Exception {
        if (blocked.contains(user.id)) {
            return PublisherServer.result(0, "This account is blocked");
        }
        user.loginToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = bindInfo(user);
        data.put("ID", user.id);
        data.put("LOGIN_ACCOUNT", user.loginAccount);
        data.put("LOGIN_TOKEN", user.loginToken);
        data.put("GAME_TOKEN", UUID.randomUUID().toString().replace("-", ""));
        data.put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        return PublisherServer.answer(1, "Login success", data);
    }

    private static JSONObject bindInfo(User user) throws Exception {
        JSONObject data = new JSONObject();
        data.put("IS_BIND_FB", user.fbAccount.isEmpty() ? "0" : "1");
        data.put("FB_ACCOUNT", user.fbAccount);
        data.put("FB_NAME", user.fbName);
        data.put("IS_BIND_GP", user.gpAccount.isEmpty() ? "0" : "1");
        data.put("GP_ACCOUNT", user.gpAccount);
        data.put("GP_NAME", user.gpName);
        return data;
    }

    // Facebook's side: the {user id, name} of the access token, for this game's Facebook app
    private static String[] facebookAccount(PublisherServer.Request r) {
        return SDKConfig.FACEBOOK_APP_ID.equals(r.param("appId")) ? FacebookLoginScreen.account(r.param("accessToken")) : null;
    }

    // Google's side: the {account id, email} the server auth code was issued for
    private static String[] googleAccount(PublisherServer.Request r) {
        GoogleSignInAccount account = GoogleSignInScreen.exchange(r.param("code"));
        return account == null ? null : new String[] {account.getId(), account.getEmail()};
    }

    private static String kind(boolean isFacebook) {
        return isFacebook ? "Facebook" : "Google";
    }
}

// Stand-in for the publisher's Facebook social service (social.service.example): the social center's endpoints
// (common/time; social/*: the player's Facebook / LINE share and its reward, the like, invitations and the rewards for
// invited friends who joined, gifts between friends in the game when gifts are enabled) and the in-game share
// (ingame/get_share_content, a multipart upload of the picture; ingame/get_share_reward, once per achievement).
// Each request's sign is checked as the client builds it (its fields sorted, key=value, then SDKConfig.SECRETKEY);
// the social/* endpoints need the player's Facebook token, and posts and game requests are checked, with Facebook's
// side of its stand-in. It also serves the pictures it hands out and Facebook's profile pictures (fbcdn.example).
package standin;

import com.facebook.login.FacebookLoginScreen;
import com.facebook.share.widget.FacebookDialogScreen;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class SocialService {
    public static final String HOST = "https://social.service.example/";
    /** the rewards for invited friends who joined the game: {name, how many friends} */
    private static final String[][] INVITE_REWARDS = {{"Gold x1000", "1"}, {"Gems x100", "3"}, {"Hero card", "5"}};
    private static final int GIFTS_PER_DAY = 10;

    /** a player of the social center, by Facebook user id */
    private static class Player {
        /** FACEBOOK / LINE -> 0 not shared, 1 shared (reward to collect), 2 reward collected */
        final Map<String, Integer> shareStatus = new HashMap<String, Integer>();
        boolean liked;
        final Set<String> invitees = new LinkedHashSet<String>();
        final Set<Integer> inviteRewards = new HashSet<Integer>();
        final List<JSONObject> records = new ArrayList<JSONObject>();
        /** friends whose gifts wait to be collected */
        final Set<String> giftsFrom = new LinkedHashSet<String>();
        final Set<String> sentTo = new HashSet<String>();
        int received;
    }

    /** an in-game share: who shared which achievement, and the link to post */
    private static class Share {
        String loginAccount;
        String achievementId;
        String link;
    }

    private static final Map<String, Player> players = new HashMap<String, Player>();
    private static final Map<String, Share> shares = new HashMap<String, Share>();
    /** loginAccount/achievementId whose share reward was given */
    private static final Set<String> sharesRewarded = new HashSet<String>();
    private static boolean giftsEnabled = false;
    /** an endpoint the service answers with a failure (test/run: refuse) */
    private static String refused;
    private static int count = 0;

    public static void register(PublisherServer server, HttpServer https) {
        PublisherServer.Endpoint endpoint = new PublisherServer.Endpoint() {
            @Override
            public JSONObject answer(PublisherServer.Request r) throws Exception {
                synchronized (SocialService.class) {
                    return SocialService.answer(r);
                }
            }
        };
        for (String path : Arrays.asList("/common/time", "/social/basic", "/social/share_content", "/social/like",
                "/social/invite", "/social/reward_list", "/social/reward", "/social/reward_record", "/social/share",
                "/social/getfriendlist", "/social/initstatus", "/social/receivegift", "/social/sendgift",
                "/ingame/get_share_reward")) {
            server.route(path, endpoint);
        }
        // the picture upload is multipart: read here
        https.createContext("/ingame/get_share_content", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serveUpload(exchange);
            }
        });
        https.createContext("/picture/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                servePicture(exchange);
            }
        });
    }

    /** test/run: the service forgets every player, share and setting */
    public static synchronized void reset() {
        players.clear();
        shares.clear();
        sharesRewarded.clear();
        giftsEnabled = false;
        refused = null;
    }

    /** test/run: the service answers this endpoint (e.g. "/social/basic") with a failure */
    public static synchronized void refuse(String path) {
        refused = path;
    }

    /** test/run: the gifts between friends (the social center's gifts item) are on or off */
    public static synchronized void enableGifts(boolean enabled) {
        giftsEnabled = enabled;
    }

    /** test/run: the Facebook account of this name sends a gift (from the game on its device) to its friend of that name */
    public static synchronized void sendGift(String fromName, String toName) {
        String from = FacebookLoginScreen.userId(fromName);
        player(from).sentTo.add(FacebookLoginScreen.userId(toName));
        player(FacebookLoginScreen.userId(toName)).giftsFrom.add(from);
    }

    private static JSONObject answer(PublisherServer.Request r) throws Exception {
        if (!signed(r)) {
            return PublisherServer.result(0, "sign error");
        } else if (r.path.equals(refused)) {
            return PublisherServer.result(0, "Service unavailable");
        }
        if (r.path.equals("/common/time")) {
            return answer(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
        } else if (r.path.equals("/ingame/get_share_reward")) {
            Share share = shares.get(r.param("token"));
            if (share == null || !share.loginAccount.equals(r.param("loginAccount"))) {
                return PublisherServer.result(0, "No such share");
            } else if (!share.link.equals(FacebookDialogScreen.postedLink(r.param("postId")))) {
                return PublisherServer.result(0, "The share was not found on Facebook");
            } else if (!sharesRewarded.add(share.loginAccount + "/" + share.achievementId)) {
                return PublisherServer.result(0, "The reward for this share was already received");
            }
            return PublisherServer.result(1, "Share reward sent");
        }
        String[] account = FacebookLoginScreen.account(r.param("accessToken"));
        if (account == null) {
            return PublisherServer.result(0, "Facebook authorization is invalid");
        }
        String me = account[0];
        Player player = player(me);
        String path = r.path;
        if (path.equals("/social/basic")) {
            JSONObject data = new JSONObject();
            data.put("FANS_PAGE", "https://facebook.example/zombie37");
            data.put("INVITE_TITLE", "Zombie37");
            data.put("INVITE_MESSAGE", "Come and fight the zombies with me!");
            data.put("NOTICE_TITLE", "How it works");
            data.put("NOTICE_MESSAGE", "Invite your Facebook friends: each friend who joins counts towards the rewards.");
            data.put("ACCEPT_TOTAL", accepted(me, player));
            data.put("FACEBOOK_SHARE_STATUS", status(player, "FACEBOOK"));
            data.put("LINE_SHARE_STATUS", status(player, "LINE"));
            return answer(data);
        } else if (path.equals("/social/share_content")) {
            JSONObject content = new JSONObject();
            content.put("TITLE", "Zombie37");
            content.put("LINK", HOST + "invite/" + me);
            content.put("THUMB", HOST + "picture/zombie37.png");
            content.put("DESCRIPTION", account[1] + " invites you to Zombie37");
            return answer(new JSONObject().put("FACEBOOK", content).put("LINE", content));
        } else if (path.equals("/social/like")) {
            player.liked = true;
            return answer(new JSONObject());
        } else if (path.equals("/social/invite")) {
            List<String> recipients = FacebookDialogScreen.requestRecipients(r.param("requestId"));
            List<String> invitees = Arrays.asList(r.param("invitees").split(","));
            if (recipients == null || !recipients.containsAll(invitees)) {
                return PublisherServer.result(0, "No such game request");
            }
            player.invitees.addAll(invitees);
            return PublisherServer.result(1, "Invited");
        } else if (path.equals("/social/reward_list")) {
            grantInviteRewards(me, player);
            JSONArray list = new JSONArray();
            for (int i = 0; i < INVITE_REWARDS.length; i++) {
                JSONObject item = new JSONObject();
                item.put("ID", i + 1);
                item.put("NAME", INVITE_REWARDS[i][0]);
                item.put("TARGET", Integer.parseInt(INVITE_REWARDS[i][1]));
                item.put("REWARD_STATE", player.inviteRewards.contains(i + 1) ? 2 : 0);
                item.put("REWARD_STATE_DISPLAY", "Invite " + INVITE_REWARDS[i][1]);
                list.put(item);
            }
            return answer(new JSONObject().put("reward_list", list));
        } else if (path.equals("/social/reward_record")) {
            grantInviteRewards(me, player);
            return answer(new JSONObject().put("record_list", new JSONArray(player.records)));
        } else if (path.equals("/social/share")) {
            String type = r.param("shareType");
            if (type.equals("FACEBOOK") && FacebookDialogScreen.postedLink(r.param("postId")) == null) {
                return PublisherServer.result(0, "The share was not found on Facebook");
            }
            if (status(player, type) == 0) {
                player.shareStatus.put(type, 1);
            }
            return answer(new JSONObject().put("shareType", type));
        } else if (path.equals("/social/reward")) {
            String type = r.param("rewardType");
            if (status(player, type) != 1) {
                return PublisherServer.result(0, "There is no reward to collect");
            }
            player.shareStatus.put(type, 2);
            player.records.add(record(type.equals("LINE") ? "LINE share reward" : "Facebook share reward", "Share", 1, "Sent to your mailbox"));
            return answer(new JSONObject().put("rewardType", type));
        } else if (path.equals("/social/initstatus")) {
            return answer(new JSONObject().put("can_receive", giftsEnabled && !player.giftsFrom.isEmpty() ? 1 : 0)
                    .put("exist_function", giftsEnabled ? 1 : 0));
        }
        if (!giftsEnabled) {
            return PublisherServer.result(0, "Gifts are not open");
        }
        List<String> list = Arrays.asList(r.param(path.equals("/social/getfriendlist") ? "friendList" : "list").split(","));
        List<String> inGameFriends = FacebookLoginScreen.friends(me, true);
        if (path.equals("/social/receivegift")) {
            for (String sender : list) {
                if (player.received < GIFTS_PER_DAY && player.giftsFrom.remove(sender)) {
                    player.received++;
                    player.records.add(record("Gift from " + FacebookLoginScreen.name(sender), "Gift", 1, "Sent to your mailbox"));
                }
            }
            return PublisherServer.result(1, "Gifts collected");
        } else if (path.equals("/social/sendgift")) {
            for (String friend : list) {
                if (inGameFriends.contains(friend) && player.sentTo.size() < GIFTS_PER_DAY && player.sentTo.add(friend)) {
                    player(friend).giftsFrom.add(me);
                }
            }
            return answer(new JSONObject());
        }
        // getfriendlist: each friend's gift state: 1 a gift to collect, 3 a gift can be sent, 2 both, 0 neither
        JSONArray states = new JSONArray();
        for (String friend : list) {
            boolean receivable = player.giftsFrom.contains(friend);
            boolean sendable = inGameFriends.contains(friend) && !player.sentTo.contains(friend) && player.sentTo.size() < GIFTS_PER_DAY;
            states.put(new JSONObject().put("SENDER", friend).put("COLOR", receivable && sendable ? 2 : receivable ? 1 : sendable ? 3 : 0));
        }
        return answer(new JSONObject().put("can_receive", GIFTS_PER_DAY - player.received)
                .put("can_send", GIFTS_PER_DAY - player.sentTo.size()).put("data", states));
    }

    // ingame/get_share_content: the upload's fields, a share token and the share's content
    private static JSONObject shareContent(PublisherServer.Request r) throws Exception {
        if (!signed(r)) {
            return PublisherServer.result(0, "sign error");
        } else if (r.path.equals(refused)) {
            return PublisherServer.result(0, "Service unavailable");
        } else if (r.param("loginAccount").isEmpty()) {
            return PublisherServer.result(0, "Please log in first");
        } else if (r.param("pic").isEmpty()) {
            return PublisherServer.result(0, "No picture");
        }
        Share share = new Share();
        String token = "share" + (++count);
        share.loginAccount = r.param("loginAccount");
        share.achievementId = r.param("achievementId");
        share.link = HOST + "share/" + token;
        shares.put(token, share);
        JSONObject data = new JSONObject();
        data.put("TITLE", "Zombie37");
        data.put("LINK", share.link);
        data.put("THUMB", HOST + "picture/" + token + ".png");
        data.put("DESCRIPTION", r.param("roleName") + " made it: " + share.achievementId);
        data.put("TOKEN", token);
        return answer(data);
    }

    // invited friends who play the game now
    private static int accepted(String me, Player player) {
        int accepted = 0;
        for (String friend : FacebookLoginScreen.friends(me, true)) {
            if (player.invitees.contains(friend)) {
                accepted++;
            }
        }
        return accepted;
    }

    // an invite reward reached is given (a gift code)
    private static void grantInviteRewards(String me, Player player) throws Exception {
        int accepted = accepted(me, player);
        for (int i = 0; i < INVITE_REWARDS.length; i++) {
            if (accepted >= Integer.parseInt(INVITE_REWARDS[i][1]) && player.inviteRewards.add(i + 1)) {
                player.records.add(record(INVITE_REWARDS[i][0], "Invite reward", 2, "Z37-" + me.substring(me.length() - 4) + "-" + (i + 1)));
            }
        }
    }

    private static JSONObject record(String name, String typeDisplay, int type, String stateDisplay) throws Exception {
        JSONObject record = new JSONObject();
        record.put("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        record.put("NAME", name);
        record.put("REWARD_TYPE_DISPLAY", typeDisplay);
        record.put("REWARD_TYPE", type);
        record.put("STATE_DISPLAY", stateDisplay);
        return record;
    }

    private static Player player(String fbId) {
        Player player = players.get(fbId);
        if (player == null) {
            player = new Player();
            players.put(fbId, player);
        }
        return player;
    }

    private static int status(Player player, String type) {
        Integer status = player.shareStatus.get(type);
        return status == null ? 0 : status;
    }

    // the sign: every field but the sign (and the post id, added after signing), sorted by key, key=value, then the key
    private static boolean signed(PublisherServer.Request r) throws Exception {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(r.params).entrySet()) {
            String key = entry.getKey();
            if (!key.equals("sign") && !key.equals("pic") && !(key.equals("postId") && r.path.equals("/ingame/get_share_reward"))) {
                signed.append(key).append("=").append(entry.getValue());
            }
        }
        return PublisherServer.md5(signed + SDKConfig.SECRETKEY).equals(r.param("sign"));
    }

    private static JSONObject answer(JSONObject data) throws Exception {
        return PublisherServer.answer(1, "ok", data);
    }

    // a multipart/form-data request: its text fields, and the file's name under its field
    private static void serveUpload(HttpExchange exchange) {
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            String body = new String(PublisherServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (String part : body.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headerEnd + 4, part.length() - 2);
                int fileAt = part.indexOf("filename=\"");
                if (fileAt >= 0 && fileAt < headerEnd) {
                    value = part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) + " (" + value.length() + " bytes)";
                }
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            PublisherServer.Request request = new PublisherServer.Request(exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getPath(), params);
            String answer;
            synchronized (SocialService.class) {
                answer = shareContent(request).toString();
            }
            System.out.println("PublisherServer: POST " + request.host + request.path + " (pic " + request.param("pic") + ") -> " + answer);
            PublisherServer.respond(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("PublisherServer: " + e);
            exchange.close();
        }
    }

    // a picture (a profile picture, a share's thumb): a plain square in a colour of its name
    private static void servePicture(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(path.hashCode() | 0x404040).getRGB();
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            System.out.println("PublisherServer: GET " + exchange.getRequestHeaders().getFirst("Host") + path + " -> 64x64 png");
            PublisherServer.respond(exchange, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            System.out.println("PublisherServer: " + e);
            exchange.close();
        }
    }
}

/*
 * Part of the stand-in backend (see StubServer): the in-memory store the requests fill.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

    public static final class User {
        public String memId;
        public String username;
        public String password;
        public String phone;
        public String token;
        public String realName = "";
        public String idCard = "";
        public int coins;
        /** Ids of the coupons (settings.pay.coupons) the user has spent. */
        public final Set<String> usedCoupons = ConcurrentHashMap.newKeySet();
        /** Roles reported by addUserRole, by server id + "/" + role id: serverName, roleName, roleGrade. */
        public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    }

    /** A game order ("game") or a coin recharge ("rechargeptb"). */
    public static final class Order {
        public String id;
        public String type;
        public String memId;
        public String productName;
        public double amount;
        public boolean paid;
    }

    /** An account of the aggregator's channel, kept by device id. */
    public static final class ChannelUser {
        public String uid;
        public String udid;
        public String token;
        public long createTime;
    }

    /** Users by account name. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** HUOSHUID session ids handed out by init. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    /** Orders, oldest first. */
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Image captcha codes by the HUOSHUID session that Register/verify handed out. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** The notices each user marked read, by mem_id. */
    public final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();
    /** The user who opened the user center in each HUOSHUID session, by session. */
    public final Map<String, String> sessionUsers = new ConcurrentHashMap<>();
    /** The mem_id of each heartbeat ("" before login), oldest first. */
    public final List<String> heartbeats = new CopyOnWriteArrayList<>();
    /** Lines posted to addclientlog. */
    public final List<String> clientLogs = new CopyOnWriteArrayList<>();
    /** Anti-fraud: config requests, base-info uploads, touch batches, slider gaps by rid, and the rids that passed. */
    public final List<String> antifraudConfs = new CopyOnWriteArrayList<>();
    public final List<JSONObject> deviceProfiles = new CopyOnWriteArrayList<>();
    public final List<JSONObject> touchBatches = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> sliderGaps = new ConcurrentHashMap<>();
    public final Set<String> passedRids = ConcurrentHashMap.newKeySet();
    /** Channel accounts by device id, and the channel tokens handed out and not yet verified. */
    public final Map<String, ChannelUser> channelUsers = new ConcurrentHashMap<>();
    public final Map<String, ChannelUser> channelTokens = new ConcurrentHashMap<>();

    /** A new random id (sessions, tokens, captcha rids). */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new account, or null when the name is taken or a field is empty. */
    public synchronized User create(String username, String password) {
        if (username.isEmpty() || password.isEmpty() || users.containsKey(username)) {
            return null;
        }
        User u = new User();
        u.memId = String.valueOf(10000 + users.size() + 1);
        u.username = username;
        u.password = password;
        users.put(username, u);
        return u;
    }

    /** The user whose bound phone this is, or null. */
    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this mem_id, or null. */
    public User byMemId(String memId) {
        for (User u : users.values()) {
            if (u.memId.equals(memId)) {
                return u;
            }
        }
        return null;
    }

    /** The user a mem_id/user_token pair belongs to, or null. */
    public User byToken(String memId, String token) {
        for (User u : users.values()) {
            if (u.memId.equals(memId) && token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }
}

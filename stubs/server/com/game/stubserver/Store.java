/*
 * Part of the stand-in backend (see StubServer): the in-memory store the requests fill.
 */
package com.game.stubserver;

import java.util.List;
import java.util.Map;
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
    }

    /** Users by account name. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** HUOSHUID session ids handed out by init. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    /** Lines posted to addclientlog. */
    public final List<String> clientLogs = new CopyOnWriteArrayList<>();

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

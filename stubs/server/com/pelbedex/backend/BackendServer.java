/*
 * Stand-in for the app's backend, written from the app's callers only (api/OvenCloudRestClient,
 * api/OvenCloudUploader, response/*, models/*): a small HTTP server on 127.0.0.1 with in-memory
 * data that does the real work. It is not the real service and knows nothing of it beyond what
 * the app sends and reads.
 *
 * Roots (the app's one setting "ovencloud.server" = url()):
 *   <url>/api/v1/...     REST root
 *   <url>/record/v1/...  game-record root
 *   <url>/upload/v1/...  uploader root; the upload URL it hands out is <url>/upload/v1/content/upload/file
 * Files it serves itself: /media/{content_id} (stored bytes), /stream/{content_id}/{resolution}/index.m3u8,
 * /thumb/{content_id}/{n}.png, /caption/{caption_id}.vtt, /share/{token} (shared link page),
 * /pages/terms, /pages/privacy, /pages/help, /pages/notice, /pages/certify/{code}, /pages/reset/{code}.
 *
 * Every API answer is HTTP 200 with a JSON object {"result_code": ..., "result": {...}}; keys are the
 * Java field names of the app's response classes. "S000" is success. Failure codes (all are in the
 * app's own table, OvenCloudHttpResponseHandler):
 *   F000 a parameter is missing or malformed        F001 access token unknown, revoked or missing
 *   F002 wrong e-mail or password                     F003 e-mail already registered
 *   F004 no account with this e-mail                  F006 not allowed for this user
 *   F0FF unknown route                                F100 the storage quota would be exceeded
 *   F201 folder not found (for this user)             F202 folder name empty
 *   F203 folder name already used by this user        F301 share code unknown
 *   F302 already a member or already asked to join    F303 the user's own folder / own e-mail
 *   F304 no such invitation, request or member        F305 folder is not shared
 *   F401 video not found (for this user)              F402 clip range invalid
 *   F403 resolution not transcoded (yet)              F501 purchase receipt refused (always)
 *   F601 no launch notice                             F701 upload ticket unknown or used
 *   F702 no file in the upload                        F703 uploaded size differs from the ticket
 *   FR002 game record: parameter missing or invalid   FR004 game record: access token unknown
 *   FR101 three summoners already registered          FR102 summoner already registered
 *   FR103 summoner not found
 *
 * Notification types (models/Notice.type; data is a JSON string with t, u, p, pid, cid):
 *   1 upload complete (t = title)          2 upload failed (t = file name)
 *   3 storage 90 % used (t = "90%")         4 storage full (t = "100%")
 *   5 clip complete (t = clip title)        6 transcoding failed (t = file name)
 *   7 invited to a folder (u = owner, p)    8 a user asks to join your folder (u = requester, p)
 *   9 a user joined your folder (u, p)      10 your join request was approved (u = owner, p)
 * cid is the notification's own idx, one sequence for all types: the message id a push carries and
 * GcmIntentService drops when repeated; pid the folder id.
 *
 * Sign-up: a new user can log in at once. The certification e-mail is "sent" (see sentMails) and
 * its link certifies the address, but nothing waits for that, as the app goes from sign-up
 * straight to its login screen.
 * Payments: every receipt is refused (F501); nobody is ever made Pro.
 */
package com.pelbedex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.pelbedex.backend.BackendSupport.Fail;
import com.pelbedex.backend.BackendSupport.Part;
import com.pelbedex.backend.BackendSupport.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs an in-memory HTTP backend. start() binds a JDK HttpServer on loopback and sends every
 * exchange through handle(), which picks the REST, game-record or uploader root, or else a served
 * file or page. Each API call is parsed into a Req and run by guarded() while holding lock;
 * answerJson then wraps the returned map or Fail in the result_code envelope. All data lives in
 * the maps below, keyed by counters that only grow, and every route and test helper reads and
 * changes them under that one lock. Uploads take two calls in order: uploadUrl issues a ticket and
 * the multipart POST spends it.
 */
public class BackendServer {

    /**
     * The L suffixes keep quota arithmetic in long: 200 GIB is 214748364800 bytes, which is far
     * past the int range.
     */
    static final long GIB = 1024L * 1024L * 1024L;
    /** Quota of every (free) user. */
    static final long FREE_STORAGE = 2 * GIB;
    /** What Pro would give; only shown, never granted. */
    static final long PRO_STORAGE = 200 * GIB;
    /**
     * Items per page in slice(): page n covers indexes n*20 to n*20+19, so page 2 holds items 40
     * to 59.
     */
    static final int PAGE_SIZE = 20;
    /**
     * registerSummoner refuses another summoner with FR101 once a user's count reaches this.
     */
    static final int MAX_SUMMONERS = 3;
    /**
     * uploadUrl gives a new folder with this name (in any case) type 0. Folders created under any
     * other name, and all folders from createPlaylist, get type 1.
     */
    static final String MOBILE_UPLOAD = "Mobile Upload";
    /**
     * Every Content starts out pointing at this shared array. setResolutions replaces the
     * reference with a clone and never edits it in place, so other videos keep the default.
     */
    static final String[] RESOLUTIONS = {"480p", "720p"};
    /**
     * products() lists this id and two ids built from it by adding suffixes.
     */
    static final String PRODUCT_PRO = "com.pelbedex.android.ovencloud.upgrade.pro";

    // ------------------------------------------------------------------ data

    static final class User {
        /**
         * Taken from nextUserIdx. tokens, playlists, members, summoners and tickets all point back
         * to a user through this number.
         */
        long idx;
        String name;
        String email;
        String password;
        String deviceToken;
        /**
         * Like every date field in these classes, this is epoch seconds from now().
         */
        long regDate;
        /**
         * The quota that checkQuota and storageNotices compare against. Only the test helper
         * setStorageSize changes it.
         */
        long storageSize = FREE_STORAGE;
        boolean certified;
        /**
         * certifyCode is set once at sign-up and is never cleared. resetCode is replaced on each
         * reset request and cleared when its page is opened.
         */
        String certifyCode;
        String resetCode;
        // game record info (LoLGameRecordingInfo)
        String spectatorMode = "SUMMONER";
        /**
         * summonerList reports used_count 1 while this is less than one day (86400 s) old.
         */
        long lastGameDate;
        long lastReadyDate;
        boolean readyRecord;
    }

    static final class Playlist {
        long id;
        long ownerIdx;
        String name;
        String description;
        long regDate;
        long modDate;
        /**
         * 0 for the folder uploadUrl creates under MOBILE_UPLOAD, 1 for all others.
         */
        int type;
        /**
         * Set by playlistShareLink on first use and kept, so the folder's /share link stays the
         * same.
         */
        String publishToken;
    }

    static final class Content {
        long id;
        long playlistId;
        long uploaderIdx;
        String title;
        String fileName;
        byte[] bytes;
        /**
         * Equals bytes.length for uploads. clipContent overwrites it with a size scaled to the
         * clip while keeping the source's bytes, so it can differ from the stored array.
         */
        long fileSize;
        /**
         * 0 when the duration is unknown. clipContent then skips its upper range check and keeps
         * the full size.
         */
        long durationMs;
        long regDate;
        /**
         * A video counts as playable only at 100 with transcodeFailed false (see isTranscoded).
         */
        int transcodeProgress = 100;
        boolean transcodeFailed;
        /** The renditions it is transcoded to. */
        String[] resolutions = RESOLUTIONS;
        String publishToken;
        List<Caption> captions = new ArrayList<Caption>();
    }

    static final class Caption {
        long id;
        String language;
        String text;
        /** Listed with a SAMI URL only (no webvtt_url). */
        boolean samiOnly;
    }

    static final class Share {
        long playlistId;
        /**
         * Eight upper-case characters from randomCode. shareOf keeps each code unique among
         * shares, and joinByCode matches it ignoring case.
         */
        String code;
        /**
         * One of READ, UPLOAD or ALL. It is the right every USE member of the folder gets through
         * rightOf.
         */
        String right = "READ";
        /** true = join requests are approved automatically; false = the owner approves them. */
        boolean checkApproval;
        long regDate;
    }

    static final class Member {
        /**
         * Taken from nextMemberId. pendingJson sends it as shared_playlist_id.
         */
        long id;
        long playlistId;
        long userIdx;
        /** HOST (asked to join, waits for the owner), CLIENT (invited, waits for the user), USE. */
        String status;
        long regDate;
    }

    static final class Notification {
        long idx;
        long userIdx;
        int type;
        /**
         * A JSON object serialized to a string by notify(), holding t, u, p, pid and cid.
         */
        String data;
        boolean read;
        long regDate;
    }

    static final class ServiceNotice {
        long idx;
        String title;
        String content;
        long regDate;
    }

    static final class Summoner {
        long idx;
        long userIdx;
        String name;
        String region;
        long regDate;
    }

    static final class RecordLog {
        long idx;
        long summonerIdx;
        long userIdx;
        String status;
        /**
         * Derived as 1000 + idx, so log 5 carries game 1005.
         */
        long gameId;
        long regDate;
    }

    static final class UploadTicket {
        /**
         * A 32-character random code. uploadUrl hands it out as access_token, and storeUpload
         * removes it only after the file is stored.
         */
        String token;
        long userIdx;
        long playlistId;
        long fileSize;
    }

    /**
     * The single monitor for every map, counter and the appInfo, noticeInfo and keepNotice fields.
     * The route handlers run inside it through guarded(), and each test helper takes it itself.
     */
    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    /**
     * A TreeMap keyed by ids that only grow, so iteration runs in creation order. The list routes
     * build on that, for example by reversing to get newest first.
     */
    private final Map<Long, User> users = new TreeMap<Long, User>();
    /**
     * Maps an access token to a user idx. Each sign-up or sign-in adds a token, so one user can
     * hold several at once.
     */
    private final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
    private final Map<Long, Playlist> playlists = new TreeMap<Long, Playlist>();
    private final Map<Long, Content> contents = new TreeMap<Long, Content>();
    private final Map<Long, Caption> captions = new TreeMap<Long, Caption>();
    private final Map<Long, Share> shares = new TreeMap<Long, Share>();
    private final Map<Long, Member> members = new TreeMap<Long, Member>();
    /** playlist id → (e-mail → invitation date) for invitations to addresses with no account. */
    private final Map<Long, Map<String, Long>> noUserInvites = new TreeMap<Long, Map<String, Long>>();
    private final Map<Long, Notification> notifications = new TreeMap<Long, Notification>();
    private final Map<Long, ServiceNotice> serviceNotices = new TreeMap<Long, ServiceNotice>();
    private final Map<Long, Summoner> summoners = new TreeMap<Long, Summoner>();
    private final Map<Long, RecordLog> recordLogs = new TreeMap<Long, RecordLog>();
    /**
     * Keyed by ticket token. A LinkedHashMap keeps issue order.
     */
    private final Map<String, UploadTicket> tickets = new LinkedHashMap<String, UploadTicket>();
    /** e-mail (lower case) → mails "sent" to it, e.g. "CERTIFY http://.../pages/certify/ab12". */
    private final Map<String, List<String>> mails = new LinkedHashMap<String, List<String>>();
    /**
     * Every receipt ever sent to payment, including null ones, since nothing is ever rolled back.
     */
    private final List<String> receipts = new ArrayList<String>();

    /**
     * All counters start at 1 and are never reused after a delete, so no record ever has id 0.
     */
    private long nextUserIdx = 1;
    private long nextPlaylistId = 1;
    private long nextContentId = 1;
    private long nextCaptionId = 1;
    private long nextMemberId = 1;
    private long nextNotificationIdx = 1;
    private long nextNoticeIdx = 1;
    private long nextSummonerIdx = 1;
    private long nextRecordLogIdx = 1;

    /** Sent in every API answer while set (see setAppInfo). */
    private Map<String, Object> appInfo;
    /** Sent in every API answer while set (see setNoticeInfo). */
    private Map<String, Object> noticeInfo;
    /** Answer of GET notice/urgency/keep; null → F601. */
    private Map<String, Object> keepNotice;

    /**
     * Set only by start(). stop() checks server and executor for null, so it is harmless on an
     * instance that never started.
     */
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    // ------------------------------------------------------------------ life cycle

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        // Fails fast with IllegalStateException when the port is taken, instead of returning a
        // server that is not listening.
        BackendServer backend = new BackendServer();
        try {
            // A backlog of 0 lets the JDK choose its default queue length.
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        // Worker threads are daemons, so they alone do not keep the JVM alive. A cached pool lets
        // slow uploads and media transfers run side by side.
        backend.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        backend.server.setExecutor(backend.executor);
        // One context at "/" sends every path to handle(), which routes on its own.
        backend.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        });
        backend.server.start();
        // The bound port is read back after start so that port 0 gives the real number to port()
        // and url().
        backend.port = backend.server.getAddress().getPort();
        return backend;
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress. shutdownNow then
        // interrupts the workers.
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Starts on args[0] (default 8080) with one launch notice, prints the URL and keeps running. */
    public static void main(String[] args) {
        // A non-numeric argument throws NumberFormatException before anything binds.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        // Index 1 and no target URL. Without this call, GET notice/urgency/keep would answer F601.
        backend.setKeepNotice(1, "Welcome. This app is talking to the local backend stand-in at "
                + backend.url() + ".", null);
        System.out.println(backend.url());
    }

    // ------------------------------------------------------------------ methods for tests

    /**
     * From now on every API answer carries "app_info": {"version": version, "is_force_upgrade":
     * force, "market_url": marketUrl} (the update prompt). Null version stops it.
     */
    public void setAppInfo(String version, boolean force, String marketUrl) {
        // answerJson copies these references under the same lock and serializes them after
        // releasing it.
        synchronized (lock) {
            if (version == null) {
                appInfo = null;
                return;
            }
            // A new map is built each time rather than changing the old one, so an answer that
            // already picked up the previous map still serializes it unchanged.
            appInfo = new LinkedHashMap<String, Object>();
            appInfo.put("version", version);
            appInfo.put("is_force_upgrade", force);
            appInfo.put("market_url", marketUrl);
        }
    }

    public void clearAppInfo() {
        setAppInfo(null, false, null);
    }

    /**
     * From now on every API answer carries "notice_info" (NoticeInfo) with this urgency type, e.g.
     * "STOP", which the app turns into the failure FURGENCY. Null urgencyType stops it.
     */
    public void setNoticeInfo(long idx, String urgencyType, String content, String targetUrl) {
        synchronized (lock) {
            // The same builder as the launch notice, only with the given urgency type instead of
            // KEEP.
            noticeInfo = urgencyType == null ? null : urgencyNotice(idx, urgencyType, content, targetUrl);
        }
    }

    /** The launch notice (GET notice/urgency/keep), one text for every language; null content removes it. */
    public void setKeepNotice(long idx, String content, String targetUrl) {
        synchronized (lock) {
            keepNotice = content == null ? null : urgencyNotice(idx, "KEEP", content, targetUrl);
        }
    }

    /** Adds a service notice (GET notice, /pages/notice); returns its notice_idx. */
    public long addServiceNotice(String title, String htmlContent) {
        synchronized (lock) {
            ServiceNotice n = new ServiceNotice();
            // Notice indexes only grow, so serviceNoticeList can reverse the TreeMap order to list
            // newest first.
            n.idx = nextNoticeIdx++;
            n.title = title;
            n.content = htmlContent;
            n.regDate = now();
            serviceNotices.put(n.idx, n);
            return n.idx;
        }
    }

    /** Removes every service notice. */
    public void clearServiceNotices() {
        synchronized (lock) {
            serviceNotices.clear();
        }
    }

    /** Adds a notification for a user (types above); returns its user_notification_idx. */
    public long addNotification(String email, int type, String title, String userName, String playlistName,
                                long playlistId) {
        synchronized (lock) {
            User u = userByEmail(email);
            if (u == null) throw new IllegalArgumentException("no user " + email);
            // The type is not checked against the table, and any number is stored as given.
            return notify(u.idx, type, title, userName, playlistName, playlistId).idx;
        }
    }

    /**
     * Puts a video's renditions at a transcoding progress (0–100), or marks them failed (which
     * also notifies its uploader, type 6). Uploaded videos start at 100.
     */
    public void setTranscodeState(long contentId, int progress, boolean failed) {
        synchronized (lock) {
            Content c = contents.get(contentId);
            if (c == null) throw new IllegalArgumentException("no content " + contentId);
            // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
            c.transcodeProgress = Math.max(0, Math.min(100, progress));
            // Notifies only when a video goes from not failed to failed, so calling this again
            // with failed true adds nothing.
            if (failed && !c.transcodeFailed) {
                notify(c.uploaderIdx, 6, c.fileName, "", "", c.playlistId);
            }
            c.transcodeFailed = failed;
        }
    }

    /** Sets the renditions a video is transcoded to (480p and 720p unless set; 1080p may be added). */
    public void setResolutions(long contentId, String... resolutions) {
        synchronized (lock) {
            Content c = contents.get(contentId);
            if (c == null) throw new IllegalArgumentException("no content " + contentId);
            // A clone, so later changes to the caller's array do not reach the stored video.
            c.resolutions = resolutions.clone();
        }
    }

    /** Adds a caption listed only with its sami_url (the text served there as is); returns that URL. */
    public String addSamiCaption(long contentId, String language, String text) {
        synchronized (lock) {
            // Re-entering lock from the same thread is allowed. addCaption throws for an unknown
            // id before c is read, and it appends, so the last caption is the one just added.
            String url = addCaption(contentId, language, text);
            Content c = contents.get(contentId);
            c.captions.get(c.captions.size() - 1).samiOnly = true;
            return url;
        }
    }

    /** Adds a WebVTT caption to a video; returns its URL (the webvtt_url and sami_url sent). */
    public String addCaption(long contentId, String language, String webvttText) {
        synchronized (lock) {
            Content c = contents.get(contentId);
            if (c == null) throw new IllegalArgumentException("no content " + contentId);
            Caption caption = new Caption();
            caption.id = nextCaptionId++;
            caption.language = language;
            caption.text = webvttText;
            captions.put(caption.id, caption);
            c.captions.add(caption);
            // The one URL serves the caption text as stored, whether that is WebVTT or SAMI.
            return captionUrl(caption);
        }
    }

    /** Sets a user's quota in bytes (to make an account full). */
    public void setStorageSize(String email, long bytes) {
        synchronized (lock) {
            User u = userByEmail(email);
            if (u == null) throw new IllegalArgumentException("no user " + email);
            u.storageSize = bytes;
        }
    }

    /** Sets the date (epoch seconds) of the user's last recorded game (LoLGameRecordingInfo.last_game_date). */
    public void setLoLLastGameDate(String email, long epochSeconds) {
        synchronized (lock) {
            User u = userByEmail(email);
            if (u == null) throw new IllegalArgumentException("no user " + email);
            u.lastGameDate = epochSeconds;
        }
    }

    /** Marks the user's recorder ready since that date (epoch seconds): is_ready_record, last_ready_date. */
    public void setLoLReady(String email, long epochSeconds) {
        synchronized (lock) {
            User u = userByEmail(email);
            if (u == null) throw new IllegalArgumentException("no user " + email);
            u.readyRecord = true;
            u.lastReadyDate = epochSeconds;
        }
    }

    /**
     * Adds a recording log entry for one of the user's summoners, with status GAME_START,
     * GAME_END, GAME_FAILED, RECORD_START, RECORD_END or RECORD_FAILED; returns its idx.
     */
    public long addLoLRecordLog(long summonerIdx, String status) {
        synchronized (lock) {
            Summoner s = summoners.get(summonerIdx);
            if (s == null) throw new IllegalArgumentException("no summoner " + summonerIdx);
            RecordLog log = new RecordLog();
            log.idx = nextRecordLogIdx++;
            log.summonerIdx = s.idx;
            log.userIdx = s.userIdx;
            log.status = status;
            // The gameId is derived from the log's own index (see RecordLog).
            log.gameId = 1000 + log.idx;
            log.regDate = now();
            recordLogs.put(log.idx, log);
            return log.idx;
        }
    }

    /** The bytes stored for a video (null if unknown). */
    public byte[] storedFile(long contentId) {
        synchronized (lock) {
            Content c = contents.get(contentId);
            // A clone, so a test cannot change what /media serves.
            return c == null ? null : c.bytes.clone();
        }
    }

    /** Mails "sent" to an address: "CERTIFY <link>", "RESET <link>", "INVITE <folder name>". */
    public List<String> sentMails(String email) {
        synchronized (lock) {
            // The key is lower-cased the same way mail() does it, but not trimmed.
            List<String> list = mails.get(email.toLowerCase());
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    /** Every purchase receipt received (and refused), oldest first. */
    public List<String> receivedReceipts() {
        synchronized (lock) {
            return new ArrayList<String>(receipts);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw, still-encoded path is used here. request() decodes each segment on its own,
            // so an encoded slash stays inside its segment.
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase();
            // The REST, game-record and uploader roots are tested before the file paths. Anything
            // that matches no root falls through to serveFile.
            if (path.startsWith("/api/v1/")) {
                answerJson(ex, api(request(ex, method, path, "/api/v1/")), false);
            } else if (path.startsWith("/record/v1/")) {
                // true tells answerJson to rename F000 and F001 to this root's FR002 and FR004.
                answerJson(ex, record(request(ex, method, path, "/record/v1/")), true);
            } else if (path.equals("/upload/v1/content/upload/file") && method.equals("POST")) {
                answerJson(ex, uploadFile(ex), false);
            } else if (path.startsWith("/upload/v1/")) {
                answerJson(ex, upload(request(ex, method, path, "/upload/v1/")), false);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(BackendSupport.UTF8));
            }
        } catch (IOException e) {
            // the client went away (e.g. a cancelled upload): nothing was stored
        } catch (RuntimeException e) {
            // An exception that is not a Fail is a fault in a route. It gets a 500 with its text.
            // If headers were already sent, that send fails as well, which is ignored.
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(BackendSupport.UTF8));
            } catch (IOException ignored) {
            }
        } finally {
            // Closing in finally frees the exchange on every path, including after a 500 or a
            // dropped client.
            ex.close();
        }
    }

    /** Reads one API request: path segments after the root, query and JSON body parameters. */
    private Req request(HttpExchange ex, String method, String path, String root) throws IOException {
        // Empty segments are dropped, so "playlist//5/" splits the same as "playlist/5".
        List<String> segments = new ArrayList<String>();
        for (String s : path.substring(root.length()).split("/")) {
            if (s.length() > 0) segments.add(BackendSupport.decode(s));
        }
        // Query parameters are read first. The body's putAll then lets a body value replace a
        // query value with the same name.
        Map<String, JsonElement> params = BackendSupport.parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = BackendSupport.readAll(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            try {
                // Only a form content type is read as form data. Any other type, or none, is
                // parsed as JSON.
                if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(BackendSupport.parseQuery(new String(body, BackendSupport.UTF8)));
                } else {
                    params.putAll(BackendSupport.parseJsonParams(body));
                }
            } catch (Fail f) {
                Req bad = new Req(method, segments, params);
                bad.bodyError = f;
                return bad;
            }
        }
        return new Req(method, segments, params);
    }

    /** One route's work, run under the data lock by guarded(...). */
    private interface Route {
        /**
         * Returns a result map, or null for an empty result. It throws Fail to refuse.
         */
        Object run();
    }

    /**
     * Answers HTTP 200 with the envelope: result_code and result (or a failure's code and
     * message), plus app_info / notice_info while a test has set them.
     */
    private void answerJson(HttpExchange ex, Object resultOrFail, boolean recordHost) throws IOException {
        // A LinkedHashMap keeps result_code as the first key of the JSON.
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        if (resultOrFail instanceof Fail) {
            String code = ((Fail) resultOrFail).code;
            // For example, a missing summoner_name on the game-record root becomes FR002 instead
            // of F000.
            if (recordHost && code.equals("F000")) code = "FR002";
            if (recordHost && code.equals("F001")) code = "FR004";
            envelope.put("result_code", code);
            // Only failures carry a message, and failures have no "result" key.
            envelope.put("message", ((Fail) resultOrFail).getMessage());
        } else {
            envelope.put("result_code", "S000");
            // A null result becomes {}, so a successful answer always has an object under
            // "result".
            envelope.put("result", resultOrFail == null ? new LinkedHashMap<String, Object>() : resultOrFail);
        }
        // The lock is held only to copy these two references. The JSON is written after it is
        // released.
        synchronized (lock) {
            if (appInfo != null) envelope.put("app_info", appInfo);
            if (noticeInfo != null) envelope.put("notice_info", noticeInfo);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(BackendSupport.UTF8));
    }

    /** Runs a route under the data lock; a refusal (Fail) is returned, not thrown. */
    private Object guarded(Req r, Route route) {
        // uploadFile passes null because it parses its own body. A bodyError is returned without
        // taking the lock.
        if (r != null && r.bodyError != null) return r.bodyError;
        try {
            synchronized (lock) {
                return route.run();
            }
        } catch (Fail f) {
            return f;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        // For HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown length.
        // HEAD and empty bodies therefore use -1.
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ------------------------------------------------------------------ REST root

    private Object api(final Req r) {
        return guarded(r, new Route() {
            @Override
            public Object run() {
                return apiRoute(r);
            }
        });
    }

    /**
     * The checks run top to bottom and the first match returns, so moving a line can change which
     * handler gets a path.
     */
    private Object apiRoute(Req r) {
        // user
        if (r.is("POST", "user/signup")) return signUp(r);
        if (r.is("POST", "user/signin")) return signIn(r);
        if (r.is("POST", "user/signout")) return signOut(r);
        if (r.is("POST", "user/password/reset")) return resetPassword(r);
        if (r.is("POST", "user/delete")) return deleteAccount(r);
        if (r.is("POST", "user/certify")) return certifyMail(r);
        // auth() either throws F001 or returns. Returning null then answers S000 with an empty
        // result.
        if (r.is("GET", "user/token/check")) {
            auth(r);
            return null;
        }
        if (r.is("GET", "user")) return userJson(auth(r));

        // folders and videos
        if (r.is("GET", "playlist")) return playlistList(r);
        if (r.is("POST", "playlist")) return createPlaylist(r);
        if (r.is("GET", "playlist/*/content")) return contentList(r);
        if (r.is("POST", "playlist/*/content")) return moveContents(r);
        if (r.is("POST", "playlist/*")) return renamePlaylist(r);
        if (r.is("DELETE", "playlist/*")) return deletePlaylist(r);
        if (r.is("GET", "content")) return searchContents(r);
        if (r.is("POST", "content/*/clip")) return clipContent(r);
        if (r.is("POST", "content/*")) return renameContent(r);
        if (r.is("DELETE", "content/*")) return deleteContent(r);
        if (r.is("GET", "publish/streaming/content/*")) return streamingUrl(r);
        if (r.is("GET", "publish/content/*")) return contentShareLink(r);
        if (r.is("GET", "publish/playlist/*")) return playlistShareLink(r);

        // sharing (literal paths before the ones with ids)
        if (r.is("POST", "shared/user")) return invite(r);
        if (r.is("POST", "shared/playlist/token/*")) return joinByCode(r);
        if (r.is("POST", "shared/playlist/right/*")) return setShareRight(r);
        if (r.is("POST", "shared/playlist/request/client/*")) return acceptInvitation(r);
        if (r.is("DELETE", "shared/playlist/request/client/*")) return withdrawMembership(r);
        if (r.is("DELETE", "shared/playlist/request/nouser")) return cancelNoUserInvite(r);
        if (r.is("DELETE", "shared/playlist/request")) return rejectRequest(r);
        if (r.is("POST", "shared/playlist/request/*")) return approveRequests(r);
        if (r.is("GET", "shared/playlist/client/*")) return shareInfoForMember(r);
        if (r.is("POST", "shared/playlist/*")) return shareInfoForOwner(r);
        if (r.is("DELETE", "shared/playlist/*/*")) return removeMember(r);
        if (r.is("DELETE", "shared/playlist/*")) return stopSharing(r);

        // notifications, notices, payment
        if (r.is("GET", "notification/count")) return notificationCount(r);
        if (r.is("GET", "notification")) return notificationList(r);
        if (r.is("GET", "notice")) return serviceNoticeList();
        if (r.is("GET", "notice/urgency/keep")) return keepNotice();
        if (r.is("GET", "payment/product")) return products(r);
        if (r.is("POST", "payment/android")) return payment(r);

        // A path that no check matched becomes an ordinary F0FF answer, not an HTTP error status.
        throw new Fail("F0FF", "unknown route " + r.method + " " + r.segments);
    }

    // --- user

    private Object signUp(Req r) {
        String name = r.required("name");
        String email = r.required("email");
        String password = r.required("password");
        // The address format is checked before looking for a duplicate, so a malformed address
        // gives F000 even if it is already registered.
        checkEmail(email);
        if (userByEmail(email) != null) throw new Fail("F003", "e-mail already registered");
        User u = new User();
        u.idx = nextUserIdx++;
        u.name = name;
        u.email = email;
        // Kept as sent. signIn and deleteAccount compare it with equals, so passwords are
        // case-sensitive.
        u.password = password;
        u.deviceToken = r.str("device_token");
        u.regDate = now();
        // Mailed below. Opening /pages/certify/{code} sets certified, but nothing in sign-in
        // checks that flag.
        u.certifyCode = randomCode(16);
        users.put(u.idx, u);
        mail(email, "CERTIFY " + url() + "/pages/certify/" + u.certifyCode);

        // invitations sent to this address before it had an account become real invitations
        for (Map.Entry<Long, Map<String, Long>> e : noUserInvites.entrySet()) {
            Long invitedAt = e.getValue().remove(email.toLowerCase());
            Playlist p = playlists.get(e.getKey());
            if (invitedAt != null && p != null && shares.containsKey(p.id)) {
                addMember(p.id, u.idx, "CLIENT");
                notify(u.idx, 7, "", users.get(p.ownerIdx).name, p.name, p.id);
            }
        }
        // The new user gets a token at once, so sign-up also signs in.
        return tokenResult(u);
    }

    private Object signIn(Req r) {
        String email = r.required("email");
        String password = r.required("password");
        User u = userByEmail(email);
        // An unknown address and a wrong password both give F002.
        if (u == null || !u.password.equals(password)) throw new Fail("F002", "wrong e-mail or password");
        String device = r.str("device_token");
        // A sign-in without device_token keeps the device token already stored.
        if (device != null) u.deviceToken = device;
        return tokenResult(u);
    }

    private Object signOut(Req r) {
        User u = auth(r);
        // Only the token used for this call is dropped. Tokens from other sign-ins of the same
        // user keep working.
        tokens.remove(r.str("access_token"));
        u.deviceToken = null;
        return null;
    }

    private Object resetPassword(Req r) {
        String email = r.required("email");
        User u = userByEmail(email);
        if (u == null) throw new Fail("F004", "no account with this e-mail");
        // Replaced on every request, so only the newest RESET link works. pageHtml compares
        // against the current code.
        u.resetCode = randomCode(16);
        mail(u.email, "RESET " + url() + "/pages/reset/" + u.resetCode);
        return null;
    }

    private Object certifyMail(Req r) {
        String email = r.required("email");
        User u = userByEmail(email);
        if (u == null) throw new Fail("F004", "no account with this e-mail");
        // The existing code is reused, so every CERTIFY link mailed to one user stays valid.
        if (u.certifyCode == null) u.certifyCode = randomCode(16);
        mail(u.email, "CERTIFY " + url() + "/pages/certify/" + u.certifyCode);
        return null;
    }

    /** Leaves the service: the account, its folders, videos, shares, memberships and tokens go. */
    private Object deleteAccount(Req r) {
        User u = auth(r);
        String password = r.str("password");
        // The password is optional. When it is missing there is no check, and a wrong one gives
        // F002 before anything is removed.
        if (password != null && !password.equals(u.password)) throw new Fail("F002", "wrong password");
        // The loop works on a copy because removePlaylist removes from playlists. Removing the
        // folders also drops their shares and the memberships of other users.
        for (Playlist p : new ArrayList<Playlist>(playlists.values())) {
            if (p.ownerIdx == u.idx) removePlaylist(p);
        }
        // The Iterator.remove loops drop what the user has in other folders and collections.
        // Sign-out tokens are cleared last, so auth() fails for them afterwards.
        for (Iterator<Member> it = members.values().iterator(); it.hasNext(); ) {
            if (it.next().userIdx == u.idx) it.remove();
        }
        for (Iterator<Notification> it = notifications.values().iterator(); it.hasNext(); ) {
            if (it.next().userIdx == u.idx) it.remove();
        }
        for (Iterator<Summoner> it = summoners.values().iterator(); it.hasNext(); ) {
            if (it.next().userIdx == u.idx) it.remove();
        }
        for (Iterator<RecordLog> it = recordLogs.values().iterator(); it.hasNext(); ) {
            if (it.next().userIdx == u.idx) it.remove();
        }
        for (Iterator<UploadTicket> it = tickets.values().iterator(); it.hasNext(); ) {
            if (it.next().userIdx == u.idx) it.remove();
        }
        for (Iterator<Long> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == u.idx) it.remove();
        }
        // Other users' notifications that name this user stay as they are.
        users.remove(u.idx);
        return null;
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("email", u.email);
        m.put("name", u.name);
        m.put("storage_size", u.storageSize);
        // Computed fresh from the folders the user owns, on every call.
        m.put("used_storage_size", usedStorage(u.idx));
        // Always sent as a free account with no expiry. after_payment_storage_size shows
        // PRO_STORAGE, which payment() never grants.
        m.put("is_free", true);
        m.put("storage_expire_date", 0L);
        m.put("after_payment_storage_size", PRO_STORAGE);
        return m;
    }

    private Map<String, Object> tokenResult(User u) {
        // 32 characters, each one of 32 letters, is 160 random bits per token.
        String token = randomCode(32);
        tokens.put(token, u.idx);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("access_token", token);
        return m;
    }

    // --- folders

    private Object playlistList(Req r) {
        User u = auth(r);
        List<Playlist> visible = new ArrayList<Playlist>();
        for (Playlist p : playlists.values()) {
            // Visible means owned, or held as a USE member of a folder that is shared. Pending
            // invitations and requests are not counted here.
            if (rightOf(u, p) != null) visible.add(p);
        }
        // Sorting defaults to playlist_id. An unknown sort key gives 0 for every pair and so falls
        // back to id order.
        final String sort = r.str("sort") == null ? "playlist_id" : r.str("sort");
        // Ascending only for order=asc in any case, otherwise descending. With no parameters,
        // folders 1, 2, 3 come back as 3, 2, 1.
        final boolean asc = "asc".equalsIgnoreCase(r.str("order"));
        Collections.sort(visible, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist a, Playlist b) {
                int c;
                if (sort.equals("name")) c = a.name.compareToIgnoreCase(b.name);
                else if (sort.equals("reg_date")) c = Long.compare(a.regDate, b.regDate);
                else if (sort.equals("mod_date")) c = Long.compare(a.modDate, b.modDate);
                else c = 0;
                // Ties are broken by id, which keeps the order stable across pages.
                if (c == 0) c = Long.compare(a.id, b.id);
                return asc ? c : -c;
            }
        });
        // A page past the end gives an empty list while total_count still counts all visible
        // folders.
        int page = page(r);
        List<Object> list = new ArrayList<Object>();
        for (Playlist p : slice(visible, page)) list.add(playlistJson(u, p));

        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("playlist", list);
        // pending entries only once, with the first page (the app adds them to every page it gets)
        if (page == 0) {
            List<Object> pending = new ArrayList<Object>();
            for (Member mem : members.values()) {
                Playlist p = playlists.get(mem.playlistId);
                if (mem.userIdx == u.idx && !mem.status.equals("USE") && p != null) {
                    pending.add(pendingJson(mem, p));
                }
            }
            m.put("shared_playlist", pending);
        }
        m.put("total_count", visible.size());
        return m;
    }

    private Map<String, Object> playlistJson(User u, Playlist p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        List<Content> inside = contentsOf(p.id);
        long used = 0;
        for (Content c : inside) used += c.fileSize;
        List<String> thumbs = new ArrayList<String>();
        // At most one thumbnail, the first frame of the newest video. An empty folder sends an
        // empty list.
        if (!inside.isEmpty()) thumbs.add(thumbUrl(newest(inside), 0));
        boolean own = p.ownerIdx == u.idx;
        m.put("playlist_id", p.id);
        m.put("name", p.name);
        m.put("description", p.description);
        m.put("reg_date", p.regDate);
        m.put("mod_date", p.modDate);
        m.put("active", true);
        m.put("content_count", inside.size());
        m.put("used_storage", used);
        m.put("thumbnails_url", thumbs);
        // For the owner, is_shared tells whether a share exists. Anyone else only sees the folder
        // as a USE member of a share, so for them it is always true.
        m.put("is_shared", own ? shares.containsKey(p.id) : true);
        // "asset" marks the user's own folder and "pshre" a folder joined from someone else.
        m.put("playlist_type", own ? "asset" : "pshre");
        m.put("type", p.type);
        return m;
    }

    /** A SharedPlayList: an invitation (CLIENT) or a join request waiting for the owner (HOST). */
    private Map<String, Object> pendingJson(Member mem, Playlist p) {
        User owner = users.get(p.ownerIdx);
        Share share = shares.get(p.id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("playlist_id", p.id);
        m.put("name", p.name);
        m.put("description", p.description);
        // reg_date here is the date of the invitation or request, not the folder's creation date.
        m.put("reg_date", mem.regDate);
        m.put("mod_date", p.modDate);
        m.put("active", true);
        m.put("content_count", contentsOf(p.id).size());
        m.put("is_shared", true);
        m.put("playlist_type", "pshre");
        m.put("type", p.type);
        // The member record's id, which pending entries carry in addition to playlist_id.
        m.put("shared_playlist_id", mem.id);
        m.put("code", share == null ? null : share.code);
        m.put("user_idx", owner.idx);
        m.put("host_name", owner.name);
        m.put("status", mem.status);
        return m;
    }

    private Object createPlaylist(Req r) {
        User u = auth(r);
        // folderName refuses a blank name with F202 and returns it trimmed.
        String name = folderName(r);
        // The check ignores case, so "Trip" and "trip" cannot both belong to one user.
        if (ownPlaylistByName(u, name) != null) throw new Fail("F203", "folder name already used");
        Playlist p = newPlaylist(u, name, 1);
        String description = r.str("description");
        // A missing description is stored as "". The created folder is not returned, so the app
        // has to list folders again to see it.
        p.description = description == null ? "" : description;
        return null;
    }

    private Object renamePlaylist(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.arg(0));
        String name = folderName(r);
        Playlist same = ownPlaylistByName(u, name);
        // Comparing with the folder itself lets a folder be renamed to its own name in a different
        // case.
        if (same != null && same != p) throw new Fail("F203", "folder name already used");
        p.name = name;
        p.modDate = now();
        return null;
    }

    /** The owner deletes the folder with its videos; a member leaves it (or drops a pending entry). */
    private Object deletePlaylist(Req r) {
        User u = auth(r);
        Playlist p = playlists.get(r.arg(0));
        if (p == null) throw new Fail("F201", "folder not found");
        // The owner's delete takes the videos, share, members and upload tickets with it. Anyone
        // else only loses their own member record, whatever its status.
        if (p.ownerIdx == u.idx) {
            removePlaylist(p);
            return null;
        }
        Member mem = memberOf(p.id, u.idx);
        // A user with no link to the folder gets the same F201 as for a folder that does not
        // exist.
        if (mem == null) throw new Fail("F201", "folder not found");
        members.remove(mem.id);
        return null;
    }

    private String folderName(Req r) {
        String name = r.str("name");
        if (name == null || name.trim().length() == 0) throw new Fail("F202", "folder name empty");
        return name.trim();
    }

    // --- videos

    private Object contentList(Req r) {
        User u = auth(r);
        // Throws F201 for a folder the user cannot see.
        Playlist p = visiblePlaylist(u, r.arg(0));
        return contentPage(r, contentsOf(p.id));
    }

    /** GET content: keyword (or query/q/search/title) over the user's videos; optional playlist_id. */
    private Object searchContents(Req r) {
        User u = auth(r);
        String keyword = null;
        // The first key present in this order wins, so q=a&title=b searches for "a".
        for (String key : new String[]{"keyword", "query", "q", "search", "title"}) {
            if (keyword == null && r.str(key) != null) keyword = r.str(key).trim().toLowerCase();
        }
        // A given folder is checked first, so a folder the user cannot see gives F201 rather than
        // an empty list.
        Long playlistId = r.optNum("playlist_id");
        if (playlistId != null) visiblePlaylist(u, playlistId);
        List<Content> found = new ArrayList<Content>();
        for (Content c : contents.values()) {
            Playlist p = playlists.get(c.playlistId);
            // Only videos in folders the user can see are searched. A video whose folder is gone
            // gives null here and is skipped.
            if (rightOf(u, p) == null) continue;
            if (playlistId != null && c.playlistId != playlistId) continue;
            // Matches case-insensitively on the title or the file name. A keyword that is empty
            // after trimming matches every video.
            if (keyword != null && keyword.length() > 0
                    && !c.title.toLowerCase().contains(keyword)
                    && !c.fileName.toLowerCase().contains(keyword)) continue;
            found.add(c);
        }
        return contentPage(r, found);
    }

    private Map<String, Object> contentPage(Req r, List<Content> list) {
        // Sorting defaults to reg_date, and an unknown key also sorts by reg_date. content_id
        // gives 0 for every pair, so the id tie-break alone decides.
        final String sort = r.str("sort") == null ? "reg_date" : r.str("sort");
        final boolean asc = "asc".equalsIgnoreCase(r.str("order"));
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                int c;
                if (sort.equals("title")) c = a.title.compareToIgnoreCase(b.title);
                else if (sort.equals("file_size")) c = Long.compare(a.fileSize, b.fileSize);
                else if (sort.equals("duration")) c = Long.compare(a.durationMs, b.durationMs);
                else if (sort.equals("content_id")) c = 0;
                else c = Long.compare(a.regDate, b.regDate);
                if (c == 0) c = Long.compare(a.id, b.id);
                // Descending unless order=asc, so by default the newest video comes first.
                return asc ? c : -c;
            }
        });
        List<Object> page = new ArrayList<Object>();
        // A page past the end returns an empty content list while total_count stays the full
        // count.
        for (Content c : slice(list, page(r))) page.add(videoJson(c));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("total_count", list.size());
        m.put("content", page);
        return m;
    }

    private Map<String, Object> videoJson(Content c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("content_id", c.id);
        m.put("title", c.title);
        m.put("file_name", c.fileName);
        m.put("file_size", c.fileSize);
        m.put("duration", c.durationMs);
        m.put("reg_date", c.regDate);
        m.put("last_stop_position", 0L);
        // A failure wins over progress. Otherwise the state is complete at exactly 100 and
        // transcoding below it.
        m.put("state", c.transcodeFailed ? "failed" : c.transcodeProgress == 100 ? "complete" : "transcoding");
        m.put("progress", c.transcodeProgress);
        m.put("playlist_id", c.playlistId);
        m.put("media_type", "video");
        m.put("tags", new ArrayList<String>());
        // Each video is its own thumbnail source. Four frame URLs, 0 to 3, follow.
        m.put("thumbnail_content_id", c.id);
        List<String> thumbs = new ArrayList<String>();
        for (int i = 0; i < 4; i++) thumbs.add(thumbUrl(c, i));
        m.put("thumbnails_url", thumbs);
        List<Object> transcodes = new ArrayList<Object>();
        for (String resolution : c.resolutions) {
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            // A video has one progress and one failure flag, so all its renditions report the same
            // state.
            boolean done = isTranscoded(c);
            // A finished rendition gets a derived id, for example content 7 at 720p gives 7720.
            // Unfinished ones send 0.
            t.put("content_id", done ? renditionId(c, resolution) : 0L);
            t.put("resolution", resolution);
            t.put("progress", c.transcodeProgress);
            t.put("state", c.transcodeFailed ? "failed" : done ? "complete" : "transcoding");
            transcodes.add(t);
        }
        m.put("transcodes", transcodes);
        List<Object> captionList = new ArrayList<Object>();
        for (Caption caption : c.captions) {
            Map<String, Object> cm = new LinkedHashMap<String, Object>();
            cm.put("caption_id", caption.id);
            cm.put("language", caption.language);
            // A SAMI-only caption sends null for webvtt_url. Both keys otherwise carry the same
            // caption URL.
            cm.put("webvtt_url", caption.samiOnly ? null : captionUrl(caption));
            cm.put("sami_url", captionUrl(caption));
            captionList.add(cm);
        }
        m.put("captions", captionList);
        return m;
    }

    private Object renameContent(Req r) {
        User u = auth(r);
        // Renaming needs ALL: the owner, or a member of a share whose right is ALL. F401 or F006
        // otherwise.
        Content c = contentWithRight(u, r.arg(0), "ALL");
        String title = r.str("title");
        // A blank title is refused. A valid one is stored trimmed.
        if (title == null || title.trim().length() == 0) throw new Fail("F000", "title empty");
        c.title = title.trim();
        return null;
    }

    private Object deleteContent(Req r) {
        User u = auth(r);
        // Removes the video and its captions. Folder modDate is not changed here.
        Content c = contentWithRight(u, r.arg(0), "ALL");
        removeContent(c);
        return null;
    }

    /** Moves videos (content_ids) from src_playlist_id into the folder of the path. */
    private Object moveContents(Req r) {
        User u = auth(r);
        // Both folders must be visible (F201). The target also needs UPLOAD or ALL, and the source
        // needs ALL.
        Playlist to = visiblePlaylist(u, r.arg(0));
        Playlist from = visiblePlaylist(u, r.num("src_playlist_id"));
        if (!canUpload(rightOf(u, to)) || !"ALL".equals(rightOf(u, from))) throw new Fail("F006", "not allowed");
        List<Content> moving = new ArrayList<Content>();
        long size = 0;
        // Every id is checked before anything moves, so one bad id leaves all videos where they
        // were.
        for (long id : r.idList("content_ids")) {
            Content c = contents.get(id);
            if (c == null || c.playlistId != from.id) throw new Fail("F401", "video not found in folder");
            moving.add(c);
            size += c.fileSize;
        }
        // Moving between folders of the same owner does not change their usage, so the quota is
        // only checked when the bytes change owner.
        if (to.ownerIdx != from.ownerIdx) checkQuota(to.ownerIdx, size);
        for (Content c : moving) c.playlistId = to.id;
        to.modDate = now();
        from.modDate = now();
        return null;
    }

    /** A new video titled as given, cut from start to end (ms), in playlist_id. */
    private Object clipContent(Req r) {
        User u = auth(r);
        // Any right on the source folder is enough to cut from it. The target folder needs UPLOAD
        // or ALL.
        Content src = contentWithRight(u, r.arg(0), "READ");
        Playlist to = visiblePlaylist(u, r.num("playlist_id"));
        if (!canUpload(rightOf(u, to))) throw new Fail("F006", "not allowed");
        if (!isTranscoded(src)) throw new Fail("F403", "video not transcoded yet");
        long start = r.num("start");
        long end = r.num("end");
        // Needs 0 <= start < end, and end within the duration when the duration is known. With
        // durationMs 0, any end above start passes.
        if (start < 0 || end <= start || (src.durationMs > 0 && end > src.durationMs)) {
            throw new Fail("F402", "clip range invalid");
        }
        String title = r.required("title");
        // Size scales with the share of the length that is kept, rounded down. A 6000000-byte,
        // 60000 ms source cut from 10000 to 40000 gives 6000000*30000/60000 = 3000000.
        long size = src.durationMs > 0 ? src.fileSize * (end - start) / src.durationMs : src.fileSize;
        checkQuota(to.ownerIdx, size);
        // No video codec here: the clip keeps the source's bytes, with the clip's length and size.
        Content clip = newContent(to, u, title, src.fileName, src.bytes, end - start);
        clip.fileSize = size;
        // The type 5 notification goes to the user who made the clip. storageNotices then warns
        // the folder's owner, who may be someone else.
        notify(u.idx, 5, title, "", "", to.id);
        storageNotices(to.ownerIdx, size);
        return null;
    }

    /** GET publish/streaming/content/{id}?protocol=hls&resolution=480p|720p|1080p (one the video has) */
    private Object streamingUrl(Req r) {
        User u = auth(r);
        Content c = contentWithRight(u, r.arg(0), "READ");
        // Lower-cased and then looked up exactly in the video's list, so set renditions need lower
        // case to be found.
        String resolution = r.required("resolution").toLowerCase();
        if (!Arrays.asList(c.resolutions).contains(resolution)) throw new Fail("F000", "unknown resolution");
        String protocol = r.str("protocol");
        // protocol may be left out. Any value other than hls in any case is refused.
        if (protocol != null && !protocol.equalsIgnoreCase("hls")) throw new Fail("F000", "only hls");
        // The resolution is checked before the transcoding state, so a rendition that does not
        // exist gives F000 even while the video is still transcoding.
        if (!isTranscoded(c)) throw new Fail("F403", "not transcoded");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("content_id", c.id);
        m.put("url", url() + "/stream/" + c.id + "/" + resolution + "/index.m3u8");
        return m;
    }

    private Object contentShareLink(Req r) {
        User u = auth(r);
        Content c = contentWithRight(u, r.arg(0), "READ");
        // Created on first request and kept, so every later call returns the same link.
        if (c.publishToken == null) c.publishToken = randomCode(12);
        return linkJson(c.publishToken);
    }

    private Object playlistShareLink(Req r) {
        User u = auth(r);
        Playlist p = visiblePlaylist(u, r.arg(0));
        if (p.publishToken == null) p.publishToken = randomCode(12);
        return linkJson(p.publishToken);
    }

    private Map<String, Object> linkJson(String token) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("token", token);
        m.put("url", url() + "/share/" + token);
        return m;
    }

    // --- sharing a folder

    /** The owner's view (creates the share on first call): code, right, approval, members. */
    private Object shareInfoForOwner(Req r) {
        User u = auth(r);
        // ownPlaylist refuses a member with F006 and a stranger with F201.
        Playlist p = ownPlaylist(u, r.arg(0));
        // The first owner view creates the share (READ, approval off), so a folder becomes shared
        // just by opening this.
        Share share = shareOf(p, true);
        List<Object> userList = new ArrayList<Object>();
        // Lists every member record of the folder in member id order, whatever its status.
        for (Member mem : members.values()) {
            if (mem.playlistId != p.id) continue;
            User m = users.get(mem.userIdx);
            Map<String, Object> um = new LinkedHashMap<String, Object>();
            um.put("user_idx", m.idx);
            um.put("name", m.name);
            um.put("email", m.email);
            um.put("status", mem.status);
            userList.add(um);
        }
        List<Object> noUsers = new ArrayList<Object>();
        Map<String, Long> invites = noUserInvites.get(p.id);
        if (invites != null) {
            for (Map.Entry<String, Long> e : invites.entrySet()) {
                Map<String, Object> nm = new LinkedHashMap<String, Object>();
                nm.put("email", e.getKey());
                nm.put("reg_date", e.getValue());
                noUsers.add(nm);
            }
        }
        Map<String, Object> m = shareJson(share, p);
        m.put("users", userList);
        m.put("no_users", noUsers);
        return m;
    }

    /** What a user may do in a folder: the owner ALL, a member the share's right. */
    private Object shareInfoForMember(Req r) {
        User u = auth(r);
        Playlist p = visiblePlaylist(u, r.arg(0));
        Share share = shares.get(p.id);
        Map<String, Object> m = shareJson(share, p);
        // Replaces the share's right with the caller's own: ALL for the owner, the share's right
        // for a USE member.
        m.put("right", rightOf(u, p));
        return m;
    }

    private Map<String, Object> shareJson(Share share, Playlist p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("shared_code", share == null ? null : share.code);
        m.put("is_check_approval", share != null && share.checkApproval);
        m.put("right", share == null ? null : share.right);
        m.put("host_user_idx", p.ownerIdx);
        // playlist_id goes out as a string here, while other routes send it as a number.
        m.put("playlist_id", String.valueOf(p.id));
        return m;
    }

    private Object setShareRight(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.arg(0));
        // F305 when the folder has no share. Rights cannot be set before a share exists.
        Share share = shareOf(p, false);
        String right = r.required("right").toUpperCase();
        if (!right.equals("READ") && !right.equals("UPLOAD") && !right.equals("ALL")) {
            throw new Fail("F000", "right must be READ, UPLOAD or ALL");
        }
        // is_check_approval is optional. If it is present it must be true or false in any case;
        // otherwise neither field changes.
        String approval = r.str("is_check_approval");
        if (approval != null) {
            if (!approval.equalsIgnoreCase("true") && !approval.equalsIgnoreCase("false")) {
                throw new Fail("F000", "is_check_approval must be true or false");
            }
            share.checkApproval = approval.equalsIgnoreCase("true");
        }
        // The right is stored only after all input passed, so a refused call leaves the share as
        // it was.
        share.right = right;
        return null;
    }

    private Object stopSharing(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.arg(0));
        // Called only to raise F305 when the folder is not shared. unshare then drops the share,
        // its members and the invitations to addresses.
        shareOf(p, false);
        unshare(p.id);
        return null;
    }

    /** POST shared/user/ {email, playlist_id}: invites an account (CLIENT) or an address (no_users). */
    private Object invite(Req r) {
        User u = auth(r);
        // The folder comes from the playlist_id parameter, not from the path. Only the owner may
        // invite.
        Playlist p = ownPlaylist(u, r.num("playlist_id"));
        String email = r.required("email");
        checkEmail(email);
        // An address equal to the owner's own, ignoring case, is refused.
        if (email.equalsIgnoreCase(u.email)) throw new Fail("F303", "own e-mail");
        // Inviting anyone shares the folder if it was not shared yet.
        shareOf(p, true);
        User invitee = userByEmail(email);
        if (invitee == null) {
            Map<String, Long> invites = noUserInvites.get(p.id);
            if (invites == null) {
                invites = new TreeMap<String, Long>();
                noUserInvites.put(p.id, invites);
            }
            // The first invitation date is kept, but every call mails again.
            if (!invites.containsKey(email.toLowerCase())) invites.put(email.toLowerCase(), now());
            mail(email, "INVITE " + p.name);
            return null;
        }
        Member mem = memberOf(p.id, invitee.idx);
        if (mem == null) {
            addMember(p.id, invitee.idx, "CLIENT");
            notify(invitee.idx, 7, "", u.name, p.name, p.id);
        } else if (mem.status.equals("CLIENT")) {
            notify(invitee.idx, 7, "", u.name, p.name, p.id);
        } else if (mem.status.equals("HOST")) {
            // they asked to join and are now invited: both agree
            mem.status = "USE";
            notify(invitee.idx, 10, "", u.name, p.name, p.id);
        } else {
            // A USE member cannot be invited again.
            throw new Fail("F302", "already a member");
        }
        return null;
    }

    /** POST shared/playlist/token/{code}: asks to join (HOST) or joins at once (auto-approval). */
    private Object joinByCode(Req r) {
        User u = auth(r);
        // The code comes from the path and is trimmed. It is compared without case, and stored
        // codes are upper-case.
        String code = r.args[0].trim();
        Share share = null;
        for (Share s : shares.values()) {
            if (s.code.equalsIgnoreCase(code)) share = s;
        }
        if (share == null) throw new Fail("F301", "share code unknown");
        Playlist p = playlists.get(share.playlistId);
        if (p.ownerIdx == u.idx) throw new Fail("F303", "own folder");
        Member mem = memberOf(p.id, u.idx);
        // Members in USE or HOST are refused. An invited user (CLIENT) may use the code, which
        // accepts the invitation.
        if (mem != null && !mem.status.equals("CLIENT")) throw new Fail("F302", "already a member or asked");
        // An invited user, or any user when checkApproval is true, becomes USE at once and the
        // owner gets type 9. Otherwise a HOST request is stored and the owner gets type 8.
        if (mem != null || share.checkApproval) {
            if (mem == null) mem = addMember(p.id, u.idx, "USE");
            mem.status = "USE";
            notify(p.ownerIdx, 9, "", u.name, p.name, p.id);
        } else {
            addMember(p.id, u.idx, "HOST");
            notify(p.ownerIdx, 8, "", u.name, p.name, p.id);
        }
        return null;
    }

    /** The invitee accepts: CLIENT → USE. */
    private Object acceptInvitation(Req r) {
        User u = auth(r);
        // The path number is the folder id, matched against the caller's own member record.
        Member mem = memberOf(r.arg(0), u.idx);
        if (mem == null || !mem.status.equals("CLIENT")) throw new Fail("F304", "no invitation");
        mem.status = "USE";
        Playlist p = playlists.get(mem.playlistId);
        notify(p.ownerIdx, 9, "", u.name, p.name, p.id);
        return null;
    }

    /** The invitee declines (CLIENT) or the requester withdraws (HOST). */
    private Object withdrawMembership(Req r) {
        User u = auth(r);
        Member mem = memberOf(r.arg(0), u.idx);
        // Only pending records can be dropped here. A USE member leaves with DELETE playlist/{id}
        // instead.
        if (mem == null || mem.status.equals("USE")) throw new Fail("F304", "no invitation or request");
        members.remove(mem.id);
        return null;
    }

    /** The owner approves join requests: user_idxs [..], HOST → USE. */
    private Object approveRequests(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.arg(0));
        int approved = 0;
        // Ids that are not pending requests are skipped without error. For example [4, 9] with
        // only 9 pending approves 9 and succeeds.
        for (long idx : r.idList("user_idxs")) {
            Member mem = memberOf(p.id, idx);
            if (mem != null && mem.status.equals("HOST")) {
                mem.status = "USE";
                notify(idx, 10, "", u.name, p.name, p.id);
                approved++;
            }
        }
        // F304 only when nothing at all was approved.
        if (approved == 0) throw new Fail("F304", "no such request");
        return null;
    }

    /** DELETE shared/playlist/request?playlist_id&user_idx: the owner refuses a join request. */
    private Object rejectRequest(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.num("playlist_id"));
        Member mem = memberOf(p.id, r.num("user_idx"));
        if (mem == null || !mem.status.equals("HOST")) throw new Fail("F304", "no such request");
        members.remove(mem.id);
        return null;
    }

    private Object cancelNoUserInvite(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.num("playlist_id"));
        // Lower-cased to match the keys that invite() stores.
        String email = r.required("email").toLowerCase();
        Map<String, Long> invites = noUserInvites.get(p.id);
        if (invites == null || invites.remove(email) == null) throw new Fail("F304", "no such invitation");
        return null;
    }

    /** DELETE shared/playlist/{playlist_id}/{user_idx}: the owner removes a member or invitee. */
    private Object removeMember(Req r) {
        User u = auth(r);
        Playlist p = ownPlaylist(u, r.arg(0));
        // Removes the user's record in any status, whether member, invitee or requester.
        Member mem = memberOf(p.id, r.arg(1));
        if (mem == null) throw new Fail("F304", "no such member");
        members.remove(mem.id);
        return null;
    }

    // --- notifications, notices, payment

    private Object notificationCount(Req r) {
        User u = auth(r);
        int count = 0;
        for (Notification n : notifications.values()) {
            // Counts every unread notification, including any beyond the 100 that notificationList
            // returns.
            if (n.userIdx == u.idx && !n.read) count++;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("new_count", count);
        return m;
    }

    /** Newest first (at most 100); listing them marks them read. */
    private Object notificationList(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<Object>();
        List<Notification> mine = new ArrayList<Notification>();
        for (Notification n : notifications.values()) {
            if (n.userIdx == u.idx) mine.add(n);
        }
        // Notifications are in id order, so reversing them puts the newest first.
        Collections.reverse(mine);
        // At most the newest 100 are returned. Older ones are not marked read, so they still count
        // in notification/count.
        for (Notification n : mine.subList(0, Math.min(100, mine.size()))) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("user_notification_idx", n.idx);
            m.put("type", n.type);
            m.put("data", n.data);
            m.put("is_read", n.read);
            m.put("reg_date", n.regDate);
            list.add(m);
            // Marked after the entry is built, so is_read reports the state from before this call.
            n.read = true;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("notifications", list);
        return m;
    }

    private Object serviceNoticeList() {
        List<Object> list = new ArrayList<Object>();
        List<ServiceNotice> all = new ArrayList<ServiceNotice>(serviceNotices.values());
        // Newest first, and all notices at once with no paging.
        Collections.reverse(all);
        for (ServiceNotice n : all) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("notice_idx", n.idx);
            m.put("reg_date", n.regDate);
            m.put("title", n.title);
            m.put("content", n.content);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("notice", list);
        return m;
    }

    private Object keepNotice() {
        // Returns the stored map itself. It is set only by setKeepNotice or main.
        if (keepNotice == null) throw new Fail("F601", "no launch notice");
        return keepNotice;
    }

    private Object products(Req r) {
        List<Object> list = new ArrayList<Object>();
        // Three products are listed only for payment_type ANDROID in any case. Anything else gets
        // an empty list.
        if ("ANDROID".equalsIgnoreCase(r.str("payment_type"))) {
            list.add(product(PRODUCT_PRO, 30));
            list.add(product(PRODUCT_PRO + ".subscription.per.a.month", 30));
            list.add(product(PRODUCT_PRO + ".subscription.per.a.year", 365));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("products", list);
        return m;
    }

    private Map<String, Object> product(String id, int days) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("product_id", id);
        m.put("days", days);
        m.put("storage_size", PRO_STORAGE);
        return m;
    }

    /** No store can vouch for a receipt here: every one is refused and nothing changes. */
    private Object payment(Req r) {
        // auth comes first, so a call with a bad token gives F001 and its receipt is not recorded.
        auth(r);
        // The receipt, possibly null, is recorded before the refusal. guarded() does not undo it.
        receipts.add(r.str("receipt"));
        throw new Fail("F501", "receipt refused");
    }

    // ------------------------------------------------------------------ game-record root

    private Object record(final Req r) {
        return guarded(r, new Route() {
            @Override
            public Object run() {
                if (r.is("GET", "replay/lol/summoner")) return summonerList(r);
                if (r.is("POST", "replay/lol/summoner")) return registerSummoner(r);
                if (r.is("DELETE", "replay/lol/summoner")) return deleteSummoner(r);
                if (r.is("POST", "replay/lol/spectator")) return setSpectatorMode(r);
                throw new Fail("F0FF", "unknown route " + r.method + " " + r.segments);
            }
        });
    }

    private Object summonerList(Req r) {
        User u = auth(r);
        List<Object> list = new ArrayList<Object>();
        for (Summoner s : summoners.values()) {
            if (s.userIdx != u.idx) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("lol_summoner_idx", s.idx);
            m.put("user_idx", s.userIdx);
            m.put("summoner_name", s.name);
            // Always false, and nothing here tracks live games.
            m.put("is_playing", false);
            m.put("region", s.region);
            // 0 until a RECORD_END log exists for this summoner.
            m.put("last_record_end_date", lastRecordEnd(s));
            m.put("reg_date", s.regDate);
            list.add(m);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("user_record_info_idx", u.idx);
        info.put("user_idx", u.idx);
        info.put("interval_day", 1);
        info.put("max_use_count", 1);
        // 1 when the last game was less than 86400 s ago, matching interval_day 1 and
        // max_use_count 1. With now 1000000, a game at 950000 gives 1 and one at 900000 gives 0.
        info.put("used_count", u.lastGameDate > now() - 86400 ? 1 : 0);
        info.put("last_game_date", u.lastGameDate);
        info.put("last_ready_date", u.lastReadyDate);
        // Reuses the registration date, since nothing here resets the counter.
        info.put("last_init_date", u.regDate);
        info.put("reg_date", u.regDate);
        info.put("record_spectator_mode", u.spectatorMode);
        info.put("is_ready_record", u.readyRecord);

        List<Object> logs = new ArrayList<Object>();
        long last = 0;
        List<RecordLog> mine = new ArrayList<RecordLog>();
        for (RecordLog log : recordLogs.values()) {
            if (log.userIdx == u.idx) mine.add(log);
            last = Math.max(last, log.idx);
        }
        // The logs list newest first. deleteSummoner and deleteAccount remove logs together with
        // their summoner, so the lookup below finds it.
        Collections.reverse(mine);
        for (RecordLog log : mine) {
            Summoner s = summoners.get(log.summonerIdx);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("lol_summoner_log_idx", log.idx);
            m.put("lol_summoner_idx", log.summonerIdx);
            m.put("game_id", log.gameId);
            m.put("reg_date", log.regDate);
            m.put("region", s.region);
            m.put("summoner_name", s.name);
            m.put("status", log.status);
            // A key named after the status, so RECORD_END adds record_end_date carrying the log
            // date.
            m.put(log.status.toLowerCase() + "_date", log.regDate);
            logs.add(m);
        }
        Map<String, Object> logInfo = new LinkedHashMap<String, Object>();
        logInfo.put("last_lol_summoner_log_idx", last);
        logInfo.put("log_list", logs);

        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("summoner_list", list);
        m.put("record_info", info);
        m.put("log_info", logInfo);
        return m;
    }

    private long lastRecordEnd(Summoner s) {
        long last = 0;
        for (RecordLog log : recordLogs.values()) {
            if (log.summonerIdx == s.idx && log.status.equals("RECORD_END")) last = Math.max(last, log.regDate);
        }
        return last;
    }

    private Object registerSummoner(Req r) {
        User u = auth(r);
        String name = r.required("summoner_name");
        String region = r.required("region");
        int count = 0;
        for (Summoner s : summoners.values()) {
            if (s.userIdx != u.idx) continue;
            count++;
            // The duplicate check ignores case in both name and region and runs before the count
            // check, so a duplicate gives FR102 even at the limit.
            if (s.name.equalsIgnoreCase(name) && s.region.equalsIgnoreCase(region)) {
                throw new Fail("FR102", "summoner already registered");
            }
        }
        if (count >= MAX_SUMMONERS) throw new Fail("FR101", "three summoners already registered");
        Summoner s = new Summoner();
        s.idx = nextSummonerIdx++;
        s.userIdx = u.idx;
        s.name = name;
        s.region = region;
        s.regDate = now();
        summoners.put(s.idx, s);
        return null;
    }

    private Object deleteSummoner(Req r) {
        User u = auth(r);
        // A summoner of another user gets the same FR103 as a missing one.
        Summoner s = summoners.get(r.num("lol_summoner_idx"));
        if (s == null || s.userIdx != u.idx) throw new Fail("FR103", "summoner not found");
        summoners.remove(s.idx);
        for (Iterator<RecordLog> it = recordLogs.values().iterator(); it.hasNext(); ) {
            if (it.next().summonerIdx == s.idx) it.remove();
        }
        return null;
    }

    private Object setSpectatorMode(Req r) {
        User u = auth(r);
        // Upper-cased first, so "auto" is stored as AUTO.
        String mode = r.required("record_spectator_mode").toUpperCase();
        if (!mode.equals("SUMMONER") && !mode.equals("AUTO")) throw new Fail("F000", "SUMMONER or AUTO");
        u.spectatorMode = mode;
        return null;
    }

    // ------------------------------------------------------------------ uploader root

    private Object upload(final Req r) {
        return guarded(r, new Route() {
            @Override
            public Object run() {
                // The uploader root takes only this route. The file POST itself is routed in
                // handle().
                if (r.is("POST", "content/upload/url")) return uploadUrl(r);
                throw new Fail("F0FF", "unknown route " + r.method + " " + r.segments);
            }
        });
    }

    /**
     * Step 1: {playlist_name, file_size}. The folder is the user's own one with that name, else a
     * joined one with that name where the user may upload, else a new own folder of that name.
     */
    private Object uploadUrl(Req r) {
        User u = auth(r);
        String name = r.required("playlist_name");
        long size = r.num("file_size");
        // A negative size is refused. Zero passes here, but storeUpload then refuses an empty file
        // with F702.
        if (size < 0) throw new Fail("F000", "file_size");
        // The user's own folder comes first. The loop after it does not stop at a match, so among
        // joined folders with the name the one with the highest id wins.
        Playlist p = ownPlaylistByName(u, name);
        if (p == null) {
            for (Playlist q : playlists.values()) {
                if (q.ownerIdx != u.idx && q.name.equalsIgnoreCase(name) && canUpload(rightOf(u, q))) p = q;
            }
        }
        // The quota checked belongs to the folder's owner, or to the user when a new folder will
        // be made. With 2 GiB and 1.9 GiB used, a 200 MiB file gives F100.
        checkQuota(p == null ? u.idx : p.ownerIdx, size);
        // The folder is created only after the quota passes, so a refusal leaves no empty new
        // folder behind.
        if (p == null) p = newPlaylist(u, name, name.equalsIgnoreCase(MOBILE_UPLOAD) ? 0 : 1);

        UploadTicket t = new UploadTicket();
        t.token = randomCode(32);
        t.userIdx = u.idx;
        t.playlistId = p.id;
        t.fileSize = size;
        tickets.put(t.token, t);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("url", url() + "/upload/v1/content/upload/file");
        m.put("access_token", t.token);
        // Sent as a string. storeUpload later accepts it back with or without brackets.
        m.put("playlist_id", String.valueOf(p.id));
        return m;
    }

    /** Step 2: multipart/form-data with "file", "access_token" (the ticket) and "playlist_ids". */
    private Object uploadFile(HttpExchange ex) throws IOException {
        // The whole body is read before the lock is taken, so a slow upload does not hold up other
        // requests.
        byte[] body = BackendSupport.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        Part file = null;
        String boundary = BackendSupport.boundaryOf(type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
            for (Part part : BackendSupport.parseMultipart(body, boundary)) {
                if (part.fileName != null) {
                    // Only the first part with a file name is kept. Later file parts are ignored,
                    // and plain parts become fields.
                    if (file == null) file = part;
                } else if (part.name != null) {
                    fields.put(part.name, part.text());
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> e : BackendSupport.parseQuery(new String(body, BackendSupport.UTF8)).entrySet()) {
                fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        final Part filePart = file;
        // null because no Req exists here. Parsing already happened, so only the store step runs
        // under the lock.
        return guarded(null, new Route() {
            @Override
            public Object run() {
                return storeUpload(fields, filePart);
            }
        });
    }

    private Object storeUpload(Map<String, String> fields, Part file) {
        // The ticket token arrives as the access_token field. An unknown ticket, or one whose user
        // was deleted, gives F701.
        UploadTicket t = fields.get("access_token") == null ? null : tickets.get(fields.get("access_token"));
        if (t == null || !users.containsKey(t.userIdx)) throw new Fail("F701", "upload ticket unknown or used");
        String playlistIds = fields.get("playlist_ids");
        // playlist_ids is optional. Brackets are stripped before parsing, so "[12]" reads as 12,
        // and it must name the ticket's folder.
        if (playlistIds != null && playlistIds.trim().length() > 0
                && BackendSupport.parseLong(playlistIds.replace("[", "").replace("]", ""), "playlist_ids") != t.playlistId) {
            throw new Fail("F000", "playlist_ids differs from the ticket");
        }
        Playlist p = playlists.get(t.playlistId);
        if (p == null) throw new Fail("F201", "folder not found");
        User u = users.get(t.userIdx);
        if (file == null || file.data.length == 0) {
            // The type 2 notification is stored before the throw and stays, since guarded() does
            // not undo it.
            notify(u.idx, 2, file == null || file.fileName == null ? "" : file.fileName, "", "", p.id);
            throw new Fail("F702", "no file in the upload");
        }
        // The file must be exactly the size announced in step 1.
        if (file.data.length != t.fileSize) {
            notify(u.idx, 2, file.fileName, "", "", p.id);
            throw new Fail("F703", "size differs from the ticket");
        }
        // The quota is checked again here, because other uploads or clips may have used space
        // since the ticket was issued.
        checkQuota(p.ownerIdx, file.data.length);
        String title = file.fileName;
        // Only the last extension is dropped: "match.final.mp4" becomes "match.final". A name like
        // ".mp4", with its dot at index 0, stays whole.
        int dot = title.lastIndexOf('.');
        if (dot > 0) title = title.substring(0, dot);
        Content c = newContent(p, u, title, file.fileName, file.data, BackendSupport.mp4DurationMs(file.data));
        // The ticket is spent only on success, so a refused upload can be retried with the same
        // ticket.
        tickets.remove(t.token);
        notify(u.idx, 1, c.title, "", p.name, p.id);
        storageNotices(p.ownerIdx, c.fileSize);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("content_id", String.valueOf(c.id));
        return m;
    }

    // ------------------------------------------------------------------ files and pages

    private void serveFile(HttpExchange ex, String path) throws IOException {
        // "/thumb/3/0.png" splits into ["thumb", "3", "0.png"]. The length checks below pick the
        // kind of file.
        String[] s = path.substring(1).split("/");
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        String text = null;
        // The lock is held while the data is read. A media answer is even sent inside it.
        synchronized (lock) {
            if (s.length == 2 && s[0].equals("media")) {
                // optLong gives -1 for an id that is not a number, which matches no record, so the
                // request ends as a 404.
                Content c = contents.get(optLong(s[1]));
                if (c != null) {
                    sendMedia(ex, c.bytes);
                    return;
                }
            } else if (s.length == 4 && s[0].equals("stream") && s[3].equals("index.m3u8")) {
                Content c = contents.get(optLong(s[1]));
                // A playlist is served only for a finished video and a resolution in its list.
                // Otherwise the request gets a 404.
                if (c != null && isTranscoded(c) && Arrays.asList(c.resolutions).contains(s[2])) {
                    type = "application/x-mpegurl";
                    text = hlsPlaylist(c);
                }
            } else if (s.length == 3 && s[0].equals("thumb") && s[2].endsWith(".png")) {
                Content c = contents.get(optLong(s[1]));
                if (c != null) {
                    // The frame number from the file name only changes the colour. A name that is
                    // not a number gives -1 and still draws.
                    long n = optLong(s[2].substring(0, s[2].length() - 4));
                    type = "image/png";
                    body = BackendSupport.png(160, 90, thumbColour(c.id, n));
                }
            } else if (s.length == 2 && s[0].equals("caption") && s[1].endsWith(".vtt")) {
                Caption caption = captions.get(optLong(s[1].substring(0, s[1].length() - 4)));
                if (caption != null) {
                    type = "text/vtt; charset=utf-8";
                    text = caption.text;
                }
            } else if (s.length == 2 && s[0].equals("share")) {
                // The token is decoded before lookup. An unknown token returns null, which becomes
                // a 404.
                text = sharePage(BackendSupport.decode(s[1]));
            } else if (s.length >= 2 && s[0].equals("pages")) {
                // The optional third segment is the certify or reset code, decoded.
                text = pageHtml(s[1], s.length > 2 ? BackendSupport.decode(s[2]) : null);
            }
        }
        // Text pages and generated bytes meet here. If neither was set the path is unknown and
        // gets a 404.
        if (text != null) body = text.getBytes(BackendSupport.UTF8);
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(BackendSupport.UTF8));
        } else {
            send(ex, 200, type, body);
        }
    }

    /** The stored bytes, with single "Range: bytes=a-b" requests answered as 206 for players. */
    private static void sendMedia(HttpExchange ex, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single range over a non-empty file is honoured. Several ranges or a malformed
        // header get the whole file with 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && data.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            long from;
            long to;
            // A suffix range takes the last N bytes: "bytes=-500" on 2000 bytes gives 1500 to
            // 1999.
            if (ab[0].length() == 0) {
                from = Math.max(0, data.length - optLong(ab[1]));
                to = data.length - 1;
            } else {
                from = optLong(ab[0]);
                // An open end runs to the last byte, and a given end is clamped to it:
                // "bytes=100-" on 2000 bytes gives 100 to 1999.
                to = ab[1].length() == 0 ? data.length - 1 : Math.min(optLong(ab[1]), data.length - 1);
            }
            // An unsatisfiable or unparsable range (optLong gives -1) is not answered with 416. It
            // falls back to the whole file.
            if (from >= 0 && from <= to && from < data.length) {
                byte[] part = Arrays.copyOfRange(data, (int) from, (int) to + 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                send(ex, 206, "video/mp4", part);
                return;
            }
        }
        send(ex, 200, "video/mp4", data);
    }

    /** One segment, the stored file: no transcoder runs here, every resolution plays the upload. */
    private String hlsPlaylist(Content c) {
        // 12345 ms gives a target duration of 13 and EXTINF 12.345. A zero duration still gives
        // target 1.
        double seconds = c.durationMs / 1000.0;
        // Locale.ROOT keeps the decimal point a dot whatever the JVM's default locale is.
        return "#EXTM3U\n"
                + "#EXT-X-VERSION:3\n"
                + "#EXT-X-TARGETDURATION:" + (long) Math.ceil(Math.max(1, seconds)) + "\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:" + String.format(java.util.Locale.ROOT, "%.3f", seconds) + ",\n"
                + url() + "/media/" + c.id + "\n"
                + "#EXT-X-ENDLIST\n";
    }

    private String sharePage(String token) {
        for (Content c : contents.values()) {
            // Video tokens are searched before folder tokens. The token is never null here, so
            // equals is safe against videos without a token.
            if (token.equals(c.publishToken)) {
                return htmlPage(c.title, "<video controls src=\"" + url() + "/media/" + c.id + "\" poster=\""
                        + thumbUrl(c, 0) + "\"></video>");
            }
        }
        for (Playlist p : playlists.values()) {
            if (token.equals(p.publishToken)) {
                StringBuilder b = new StringBuilder("<ul>");
                for (Content c : contentsOf(p.id)) {
                    // Titles are HTML-escaped, and the links point straight at the stored media.
                    b.append("<li><a href=\"").append(url()).append("/media/").append(c.id).append("\">")
                            .append(BackendSupport.html(c.title)).append("</a></li>");
                }
                return htmlPage(p.name, b.append("</ul>").toString());
            }
        }
        return null;
    }

    private String pageHtml(String name, String code) {
        if (name.equals("terms")) {
            return htmlPage("Terms of use", "<p>These are the terms of use of the service. By signing up you agree "
                    + "to keep only videos you may keep, and to share them only with people who may see them.</p>");
        }
        if (name.equals("privacy")) {
            return htmlPage("Privacy", "<p>The service keeps your name, e-mail address and the videos you upload, "
                    + "and uses them only to run the service for you.</p>");
        }
        if (name.equals("help")) {
            return htmlPage("Help", "<p>Upload videos with the upload button, keep them in folders, and share a "
                    + "folder by its share code or by inviting an e-mail address.</p>");
        }
        if (name.equals("notice")) {
            StringBuilder b = new StringBuilder();
            List<ServiceNotice> all = new ArrayList<ServiceNotice>(serviceNotices.values());
            Collections.reverse(all);
            for (ServiceNotice n : all) {
                // Titles are escaped, but notice content is appended as raw HTML, since
                // addServiceNotice takes HTML.
                b.append("<h2>").append(BackendSupport.html(n.title)).append("</h2>").append(n.content);
            }
            if (all.isEmpty()) b.append("<p>No notices.</p>");
            return htmlPage("Notices", b.toString());
        }
        // Any user whose current certify code matches is marked certified. Opening the link again
        // works again.
        if (name.equals("certify") && code != null) {
            for (User u : users.values()) {
                if (code.equals(u.certifyCode)) {
                    u.certified = true;
                    return htmlPage("E-mail confirmed", "<p>" + BackendSupport.html(u.email) + " is confirmed.</p>");
                }
            }
        }
        if (name.equals("reset") && code != null) {
            for (User u : users.values()) {
                if (code.equals(u.resetCode)) {
                    // The reset code is cleared, so a link works once. The new 10-character
                    // password is shown only on this page.
                    u.resetCode = null;
                    u.password = randomCode(10);
                    return htmlPage("New password", "<p>The new password of " + BackendSupport.html(u.email)
                            + " is <b>" + u.password + "</b></p>");
                }
            }
        }
        // An unknown page, or a code that matches nothing, returns null, which becomes a 404.
        return null;
    }

    private static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + BackendSupport.html(title)
                + "</title></head><body><h1>" + BackendSupport.html(title) + "</h1>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ rules shared by the routes

    private User auth(Req r) {
        // The token can come from the query or the body, and the body wins when both are present.
        String token = r.str("access_token");
        Long idx = token == null ? null : tokens.get(token);
        // A token left over from a deleted user fails the same way as an unknown one.
        if (idx == null || !users.containsKey(idx)) throw new Fail("F001", "access token unknown");
        return users.get(idx);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            // Compares trimmed and ignoring case, with a linear scan in idx order.
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private static void checkEmail(String email) {
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("F000", "malformed e-mail");
    }

    /** ALL for the owner, the share's right for a member in use, null for anyone else. */
    private String rightOf(User u, Playlist p) {
        if (p == null) return null;
        if (p.ownerIdx == u.idx) return "ALL";
        Member mem = memberOf(p.id, u.idx);
        Share share = shares.get(p.id);
        // Pending HOST or CLIENT records give no right, and neither does a member record whose
        // folder is no longer shared.
        if (mem == null || share == null || !mem.status.equals("USE")) return null;
        return share.right;
    }

    private static boolean canUpload(String right) {
        // READ, null and any other value cannot upload.
        return "ALL".equals(right) || "UPLOAD".equals(right);
    }

    private Playlist visiblePlaylist(User u, long id) {
        Playlist p = playlists.get(id);
        // A missing folder also gives null from rightOf, so missing and hidden folders both get
        // F201.
        if (rightOf(u, p) == null) throw new Fail("F201", "folder not found");
        return p;
    }

    private Playlist ownPlaylist(User u, long id) {
        Playlist p = playlists.get(id);
        if (p == null || rightOf(u, p) == null) throw new Fail("F201", "folder not found");
        // A member who can see the folder gets F006. A stranger already got F201 above.
        if (p.ownerIdx != u.idx) throw new Fail("F006", "only the owner may do this");
        return p;
    }

    private Playlist ownPlaylistByName(User u, String name) {
        for (Playlist p : playlists.values()) {
            // The name is trimmed and compared without case, matching how newPlaylist stores
            // names.
            if (p.ownerIdx == u.idx && p.name.equalsIgnoreCase(name.trim())) return p;
        }
        return null;
    }

    /** The video if the user holds the right (READ: any right; ALL: owner or ALL members). */
    private Content contentWithRight(User u, long id, String need) {
        Content c = contents.get(id);
        String right = c == null ? null : rightOf(u, playlists.get(c.playlistId));
        if (right == null) throw new Fail("F401", "video not found");
        // UPLOAD is not enough where ALL is needed. READ needs only some right.
        if (need.equals("ALL") && !right.equals("ALL")) throw new Fail("F006", "not allowed");
        return c;
    }

    private Playlist newPlaylist(User owner, String name, int type) {
        Playlist p = new Playlist();
        p.id = nextPlaylistId++;
        p.ownerIdx = owner.idx;
        // Stored trimmed, and description starts as "" so that JSON sends an empty string, not
        // null.
        p.name = name.trim();
        p.description = "";
        p.regDate = now();
        p.modDate = p.regDate;
        p.type = type;
        playlists.put(p.id, p);
        return p;
    }

    private Content newContent(Playlist p, User uploader, String title, String fileName, byte[] bytes, long durationMs) {
        Content c = new Content();
        c.id = nextContentId++;
        c.playlistId = p.id;
        c.uploaderIdx = uploader.idx;
        c.title = title;
        c.fileName = fileName;
        c.bytes = bytes;
        // The size always starts from the bytes. clipContent overwrites it afterwards.
        c.fileSize = bytes.length;
        c.durationMs = durationMs;
        c.regDate = now();
        contents.put(c.id, c);
        // A new video counts as a change to its folder.
        p.modDate = c.regDate;
        return c;
    }

    private void removeContent(Content c) {
        contents.remove(c.id);
        // Captions are removed from the id map as well, so their /caption URLs stop serving.
        for (Caption caption : c.captions) captions.remove(caption.id);
    }

    private void removePlaylist(Playlist p) {
        // contentsOf returns a new list, so removing from contents while looping over it is safe.
        for (Content c : contentsOf(p.id)) removeContent(c);
        unshare(p.id);
        for (Iterator<UploadTicket> it = tickets.values().iterator(); it.hasNext(); ) {
            if (it.next().playlistId == p.id) it.remove();
        }
        playlists.remove(p.id);
    }

    /**
     * The folder's videos in id order, as a new list the caller may sort or change.
     */
    private List<Content> contentsOf(long playlistId) {
        List<Content> list = new ArrayList<Content>();
        for (Content c : contents.values()) {
            if (c.playlistId == playlistId) list.add(c);
        }
        return list;
    }

    private static Content newest(List<Content> list) {
        // Needs a non-empty list. The newest date wins, and a tie goes to the higher id.
        Content newest = list.get(0);
        for (Content c : list) {
            if (c.regDate > newest.regDate || (c.regDate == newest.regDate && c.id > newest.id)) newest = c;
        }
        return newest;
    }

    /** The folder's share; created (READ, owner approves requests) when asked to. */
    private Share shareOf(Playlist p, boolean create) {
        Share share = shares.get(p.id);
        // Without create, a missing share gives F305. That is how the owner routes check that a
        // folder is shared.
        if (share == null && !create) throw new Fail("F305", "folder is not shared");
        if (share == null) {
            share = new Share();
            share.playlistId = p.id;
            share.regDate = now();
            // Codes are drawn again until none matches, so each share code stays unique.
            do {
                share.code = randomCode(8).toUpperCase();
            } while (codeInUse(share.code));
            shares.put(p.id, share);
        }
        return share;
    }

    private boolean codeInUse(String code) {
        for (Share s : shares.values()) {
            if (s.code.equals(code)) return true;
        }
        return false;
    }

    /**
     * Dropping the share also drops every member record, in any status, and every pending address
     * invitation of the folder.
     */
    private void unshare(long playlistId) {
        shares.remove(playlistId);
        noUserInvites.remove(playlistId);
        for (Iterator<Member> it = members.values().iterator(); it.hasNext(); ) {
            if (it.next().playlistId == playlistId) it.remove();
        }
    }

    private Member memberOf(long playlistId, long userIdx) {
        for (Member m : members.values()) {
            // Returns the first record in member id order. Callers look for an existing record
            // before they add one.
            if (m.playlistId == playlistId && m.userIdx == userIdx) return m;
        }
        return null;
    }

    private Member addMember(long playlistId, long userIdx, String status) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.playlistId = playlistId;
        m.userIdx = userIdx;
        m.status = status;
        m.regDate = now();
        members.put(m.id, m);
        return m;
    }

    /** Bytes held in the folders a user owns. */
    private long usedStorage(long userIdx) {
        long used = 0;
        for (Content c : contents.values()) {
            Playlist p = playlists.get(c.playlistId);
            // Bytes count against the folder's owner whoever uploaded them, so a member's upload
            // uses the owner's quota.
            if (p != null && p.ownerIdx == userIdx) used += c.fileSize;
        }
        return used;
    }

    private void checkQuota(long ownerIdx, long adding) {
        User owner = users.get(ownerIdx);
        // Reaching the quota exactly passes. With 1000 allowed and 990 used, adding 10 is fine and
        // adding 11 gives F100.
        if (usedStorage(ownerIdx) + adding > owner.storageSize) throw new Fail("F100", "storage quota exceeded");
    }

    /** After adding bytes: tells the owner when 90 % or all of the quota gets used. */
    private void storageNotices(long ownerIdx, long added) {
        User owner = users.get(ownerIdx);
        long after = usedStorage(ownerIdx);
        long before = after - added;
        // Only the full warning is sent when one addition crosses both lines. With a quota of
        // 1000, going from 850 to 950 sends type 3, from 850 to 1000 sends only type 4, and from
        // 950 to 960 sends nothing.
        if (before < owner.storageSize && after >= owner.storageSize) {
            notify(ownerIdx, 4, "100%", "", "", 0);
        } else if (before * 10 < owner.storageSize * 9 && after * 10 >= owner.storageSize * 9) {
            notify(ownerIdx, 3, "90%", "", "", 0);
        }
    }

    private Notification notify(long userIdx, int type, String title, String userName, String playlistName,
                                long playlistId) {
        Notification n = new Notification();
        n.idx = nextNotificationIdx++;
        n.userIdx = userIdx;
        n.type = type;
        n.regDate = now();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("t", title == null ? "" : title);
        data.put("u", userName == null ? "" : userName);
        data.put("p", playlistName == null ? "" : playlistName);
        data.put("pid", playlistId);
        // cid repeats the notification's own idx. Storage notices pass 0 as pid.
        data.put("cid", n.idx);
        n.data = gson.toJson(data);
        notifications.put(n.idx, n);
        return n;
    }

    private Map<String, Object> urgencyNotice(long idx, String type, String content, String targetUrl) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("notice_urgency_idx", idx);
        m.put("urgency_type", type);
        // One text is sent under all four language keys, and no image.
        m.put("content_kor", content);
        m.put("content_eng", content);
        m.put("content_jpn", content);
        m.put("content_chn", content);
        m.put("target_url", targetUrl);
        m.put("image_url", null);
        return m;
    }

    private void mail(String email, String text) {
        String key = email.trim().toLowerCase();
        List<String> list = mails.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            mails.put(key, list);
        }
        list.add(text);
    }

    private static boolean isTranscoded(Content c) {
        return c.transcodeProgress == 100 && !c.transcodeFailed;
    }

    /** The id a finished rendition carries (never 0): e.g. content 3 → 3480 and 3720. */
    private static long renditionId(Content c, String resolution) {
        // Strips the final "p" and adds the number, so content 3 at "1080p" gives 4080. A
        // resolution without that suffix would throw NumberFormatException.
        return c.id * 1000 + Long.parseLong(resolution.substring(0, resolution.length() - 1));
    }

    private String thumbUrl(Content c, int n) {
        return url() + "/thumb/" + c.id + "/" + n + ".png";
    }

    private String captionUrl(Caption caption) {
        return url() + "/caption/" + caption.id + ".vtt";
    }

    private static int thumbColour(long contentId, long n) {
        // The 0x7f7f7f mask keeps each colour channel at or below 0x7f. OR-ing 0x404040 lifts each
        // one into 0x40 to 0x7f, so thumbnails stay mid-tone.
        int base = (int) ((contentId * 0x3a5f1d + n * 0x1f3b7) & 0x7f7f7f);
        return base | 0x404040;
    }

    private int page(Req r) {
        Long page = r.optNum("page");
        // A missing or negative page is page 0.
        return page == null || page < 0 ? 0 : page.intValue();
    }

    private static <T> List<T> slice(List<T> list, int page) {
        // With 45 items, page 2 gives 40 to 45 and page 5 gives 45 to 45, an empty list. The copy
        // detaches the result from the source list.
        int from = Math.min(list.size(), page * PAGE_SIZE);
        int to = Math.min(list.size(), from + PAGE_SIZE);
        return new ArrayList<T>(list.subList(from, to));
    }

    private String randomCode(int length) {
        // 32 lower-case characters without l, o, 0 and 1. shareOf upper-cases codes taken from
        // this.
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(letters.charAt(random.nextInt(letters.length())));
        return b.toString();
    }

    private static long optLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // -1 matches no record, because every id counter starts at 1.
            return -1;
        }
    }

    private static long now() {
        // Whole seconds since the epoch, the unit of every date field and of the one-day check in
        // summonerList.
        return System.currentTimeMillis() / 1000L;
    }
}

// Stand-in for the freight platform location SDK's entry point (com.hdgq.locationlib): not the
// platform. It keeps the application from init, signs in when all four credentials are given, keeps
// the shipping notes started until they are stopped (running or paused) and counts one upload per
// running note on each send. Its listeners answer on the SDK's own thread, as the SDK would.
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationOpenApi {
    private static final String NOT_INITIALISED = "100001";
    private static final String EMPTY_CREDENTIAL = "100002";
    private static final String NOT_AUTHORISED = "100003";
    private static final String BAD_NOTES = "100004";
    private static final String WRONG_STATE = "100005";

    private enum State { RUNNING, PAUSED }

    private static final class Note {
        final JsonObject info;
        State state = State.RUNNING;
        long sent;

        Note(JsonObject info) {
            this.info = info;
        }
    }

    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // All state is touched on this one thread only, in the order the calls came.
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "locationlib");
        thread.setDaemon(true);
        return thread;
    });
    private static final Gson gson = new Gson();
    private static final Map<String, Note> notes = new LinkedHashMap<>();
    private static Application application;
    private static boolean authorised;

    /** Keeps the application and begins a new session: no sign-in, no notes. */
    public static void init(Application app) {
        worker.execute(() -> {
            application = app;
            authorised = false;
            notes.clear();
        });
    }

    /** Signs in; answers the notes the SDK keeps. */
    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        worker.execute(() -> {
            String[] names = {"appId", "appSecurity", "enterpriseSenderCode", "environment"};
            String[] values = {appId, appSecurity, enterpriseSenderCode, environment};
            if (application == null) {
                listener.onFailure(NOT_INITIALISED, "init has not been called");
                return;
            }
            for (int i = 0; i < names.length; i++) {
                if (values[i] == null || values[i].isEmpty()) {
                    listener.onFailure(EMPTY_CREDENTIAL, names[i] + " is empty");
                    return;
                }
            }
            authorised = true;
            List<ShippingNoteInfo> kept = new ArrayList<>();
            for (Note note : notes.values()) kept.add(answer(note));
            listener.onSuccess(kept);
        });
    }

    /** Registers the notes as running; the call's vehicle and driver fill a note's missing ones. */
    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        worker.execute(() -> {
            try {
                if (!authorised) throw new Refusal(NOT_AUTHORISED, "auth has not succeeded");
                for (ShippingNoteInfo info : numbered(infos)) {
                    Note note = notes.get(info.getShippingNoteNumber());
                    if (note != null) throw wrongState(info, note);
                }
                List<ShippingNoteInfo> started = new ArrayList<>();
                for (ShippingNoteInfo info : infos) {
                    Note note = new Note(gson.toJsonTree(info).getAsJsonObject());
                    if (isEmpty(info.getVehicleNumber())) note.info.addProperty("vehicleNumber", vehicleNumber);
                    if (isEmpty(info.getDriverName())) note.info.addProperty("driverName", driverName);
                    notes.put(info.getShippingNoteNumber(), note);
                    started.add(answer(note));
                }
                listener.onSuccess(started);
            } catch (Refusal refusal) {
                listener.onFailure(refusal.code, refusal.getMessage());
            }
        });
    }

    /** Counts one upload for each running note; the notes not running come back through onFailure. */
    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnSendResultListener listener) {
        worker.execute(() -> {
            try {
                List<ShippingNoteInfo> sent = new ArrayList<>();
                List<ShippingNoteInfo> refused = new ArrayList<>();
                StringBuilder numbers = new StringBuilder();
                for (ShippingNoteInfo info : numbered(infos)) {
                    Note note = notes.get(info.getShippingNoteNumber());
                    if (note != null && note.state == State.RUNNING) {
                        note.sent++;
                        sent.add(answer(note));
                    } else {
                        refused.add(note == null ? info : answer(note));
                        numbers.append(numbers.length() == 0 ? "" : ", ").append(info.getShippingNoteNumber());
                    }
                }
                if (refused.isEmpty()) listener.onSuccess(sent);
                else listener.onFailure(WRONG_STATE, "shipping notes not running: " + numbers, refused);
            } catch (Refusal refusal) {
                listener.onFailure(refusal.code, refusal.getMessage(), new ArrayList<>());
            }
        });
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        move(infos, State.RUNNING, State.PAUSED, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] infos, OnResultListener listener) {
        move(infos, State.PAUSED, State.RUNNING, listener);
    }

    /** Ends running or paused notes; answers them with their final counts. */
    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnResultListener listener) {
        move(infos, null, null, listener);
    }

    /** Moves every note from [from] (null: any kept state) to [to] (null: ended), or none of them. */
    private static void move(ShippingNoteInfo[] infos, State from, State to, OnResultListener listener) {
        worker.execute(() -> {
            try {
                for (ShippingNoteInfo info : numbered(infos)) {
                    Note note = notes.get(info.getShippingNoteNumber());
                    if (note == null || (from != null && note.state != from)) throw wrongState(info, note);
                }
                List<ShippingNoteInfo> moved = new ArrayList<>();
                for (ShippingNoteInfo info : infos) {
                    Note note = to == null ? notes.remove(info.getShippingNoteNumber()) : notes.get(info.getShippingNoteNumber());
                    if (to != null) note.state = to;
                    moved.add(answer(note));
                }
                listener.onSuccess(moved);
            } catch (Refusal refusal) {
                listener.onFailure(refusal.code, refusal.getMessage());
            }
        });
    }

    private static ShippingNoteInfo[] numbered(ShippingNoteInfo[] infos) throws Refusal {
        if (infos == null || infos.length == 0) throw new Refusal(BAD_NOTES, "no shipping notes");
        Set<String> seen = new HashSet<>();
        for (ShippingNoteInfo info : infos) {
            if (info == null || isEmpty(info.getShippingNoteNumber())) {
                throw new Refusal(BAD_NOTES, "a shipping note has no shippingNoteNumber");
            }
            if (!seen.add(info.getShippingNoteNumber())) {
                throw new Refusal(BAD_NOTES, "shipping note " + info.getShippingNoteNumber() + " is listed twice");
            }
        }
        return infos;
    }

    private static Refusal wrongState(ShippingNoteInfo info, Note note) {
        String state = note == null ? "not started" : note.state == State.RUNNING ? "running" : "paused";
        return new Refusal(WRONG_STATE, "shipping note " + info.getShippingNoteNumber() + " is " + state);
    }

    /** A copy of the kept note with its upload count. */
    private static ShippingNoteInfo answer(Note note) {
        JsonObject copy = note.info.deepCopy();
        copy.addProperty("alreadySendCount", note.sent);
        return gson.fromJson(copy, ShippingNoteInfo.class);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

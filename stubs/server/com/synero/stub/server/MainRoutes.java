/*
 * Part of the backend stand-in (see Backend): what the main screen asks for that no other module's routes serve -
 * the signed-in user's growth level and today's sign-in (personal centre) and the device binding made after start.
 * Collections: "users" (Users) with grow_scores; "grow_grades" {grade, name, scores (the growth value it starts at)};
 * "sign_ins" {uid, date (yyyy-MM-dd)}; "devices" {device_id, device_token, push_channel, platform, type, uid}
 * (written, one per device id).
 */
package com.synero.stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import static com.synero.stub.server.BbsRoutes.needLogin;
import static com.synero.stub.server.BbsRoutes.num;
import static com.synero.stub.server.BbsRoutes.str;
import static com.synero.stub.server.BbsRoutes.uid;

public class MainRoutes {

    public static void register(Backend b) {
        b.route("GET", "api/v4/grow/info", req -> {
            if (req.user == null) {
                return needLogin();
            }
            int scores = num(req.user, "grow_scores");
            JsonObject grade = null;
            JsonObject next = null;
            for (JsonObject g : b.filter("grow_grades", null, null)) {
                if (num(g, "scores") <= scores && (grade == null || num(g, "scores") > num(grade, "scores"))) {
                    grade = g;
                } else if (num(g, "scores") > scores && (next == null || num(g, "scores") < num(next, "scores"))) {
                    next = g;
                }
            }
            Set<String> days = new HashSet<>();
            for (JsonObject s : b.filter("sign_ins", "uid", uid(req))) {
                days.add(str(s, "date"));
            }
            LocalDate day = LocalDate.now();
            boolean today = days.contains(day.toString());
            int run = 0;
            for (day = today ? day : day.minusDays(1); days.contains(day.toString()); day = day.minusDays(1)) {
                run++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("grow_scores", String.valueOf(scores));
            data.addProperty("grow_grade", grade == null ? "0" : str(grade, "grade"));
            data.addProperty("grow_grade_level_name", grade == null ? "" : str(grade, "name"));
            data.addProperty("target", next == null ? scores : num(next, "scores"));
            data.addProperty("day_num", run);
            data.addProperty("is_day_sign", today ? 1 : 0);
            return Backend.ok(data);
        });

        b.route("POST", "v4/devices/bind", req -> {
            String id = req.get("device_id", "");
            if (id.isEmpty()) {
                return Backend.fail(40001, "设备号不能为空");
            }
            JsonObject device = b.find("devices", "device_id", id);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("device_id", id);
                b.coll("devices").add(device);
            }
            for (String k : new String[]{"device_token", "push_channel", "platform", "type"}) {
                device.addProperty(k, req.get(k, ""));
            }
            device.addProperty("uid", uid(req));
            return Backend.ok(device);
        });
    }
}

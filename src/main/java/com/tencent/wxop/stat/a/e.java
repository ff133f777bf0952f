/*
 * Abstract base for statistics events. The constructor gathers shared values: a timestamp in
 * seconds, the event id, app key, channel, version, custom user id, a value from au, an index and
 * the cached mid. b writes these into a JSON object and then hands it to the subclass's
 * a(JSONObject) for event-specific fields. g renders the filled object as a string.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.a.a.a.a.h;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.k;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    /**
     * Static, so a mid loaded by one event is reused by every later event of any subclass in the
     * process.
     */
    protected static String j = null;
    protected String b = null;
    protected com.tencent.wxop.stat.common.a e = null;
    protected String g = null;
    protected Context l;
    protected String h_4 = null;
    protected String i = null;
    protected long c;
    protected int d;
    protected int f_5;
    protected boolean k_4 = false;
    private StatSpecifyReportedInfo a = null;

    e(Context context, int eventId, StatSpecifyReportedInfo info) {
        this.l = context;
        // Seconds, not milliseconds: 12,345,678 ms becomes 12,345.
        this.c = System.currentTimeMillis() / 1000;
        this.d = eventId;
        this.h_4 = StatConfig.getInstallChannel(context);
        this.i = k.j(context);
        this.b = StatConfig.getAppKey(context);
        // Values from info replace the config values only where k.c accepts them. The importance
        // flag is always taken from info whenever info is given.
        if (info != null) {
            this.a = info;
            if (k.c(info.getAppKey())) {
                this.b = info.getAppKey();
            }
            if (k.c(info.getInstallChannel())) {
                this.h_4 = info.getInstallChannel();
            }
            if (k.c(info.getVersion())) {
                this.i = info.getVersion();
            }
            this.k_4 = info.isImportant();
        }
        this.g = StatConfig.getCustomUserId(context);
        this.e = au.a(context).b(context);
        // The network-detector event type stores the negated a() of that type instead of the k.s
        // value.
        if (a() != f.NETWORK_DETECTOR) {
            this.f_5 = k.s(context);
        } else {
            this.f_5 = -f.NETWORK_DETECTOR.a();
        }
        // reload the local mid when the cached one is unusable, falling back to "0"
        if (!h.c(j) && !k.c(j = StatConfig.getLocalMidOnly(context))) {
            j = "0";
        }
    }

    public abstract f a();

    public abstract boolean a(JSONObject jsonObject) throws JSONException;

    public boolean b(JSONObject jsonObject) {
        try {
            q.a(jsonObject, "ky", this.b);
            jsonObject.put("et", a().a());
            if (this.e != null) {
                jsonObject.put("ui", this.e.b());
                q.a(jsonObject, "mc", this.e.c());
                int userType = this.e.d();
                jsonObject.put("ut", userType);
                // "ia" is added only when the user type is 0 and k.w returns 1.
                if (userType == 0 && k.w(this.l) == 1) {
                    jsonObject.put("ia", 1);
                }
            }
            q.a(jsonObject, "cui", this.g);
            // Session-environment events omit "av" and "ch".
            if (a() != f.SESSION_ENV) {
                q.a(jsonObject, "av", this.i);
                q.a(jsonObject, "ch", this.h_4);
            }
            if (this.k_4) {
                jsonObject.put("impt", 1);
            }
            q.a(jsonObject, "mid", j);
            jsonObject.put("idx", this.f_5);
            jsonObject.put("si", this.d);
            jsonObject.put("ts", this.c);
            jsonObject.put("dts", k.a(this.l, false));
            // The subclass adds its own fields last, and its result becomes the return value.
            // Anything thrown in this method returns false instead.
            return a(jsonObject);
        } catch (Throwable th) {
            return false;
        }
    }

    public long c() {
        return this.c;
    }

    public StatSpecifyReportedInfo d() {
        return this.a;
    }

    public Context e() {
        return this.l;
    }

    public boolean f() {
        return this.k_4;
    }

    public String g() {
        try {
            JSONObject jo = new JSONObject();
            // b's return value is ignored, so a failed fill still yields whatever fields were
            // written before the failure.
            b(jo);
            return jo.toString();
        } catch (Throwable th) {
            return "";
        }
    }
}

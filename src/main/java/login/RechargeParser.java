/*
 * Reads a recharge reply, keeping its message and recharged day count, then updates the shared
 * UsrInfo: its expiry timestamp is replaced and its expire value grows by the recharged days. Any
 * failure, such as a non-object reply, a missing expire_time or a non-numeric day count, is caught
 * and logged, and fields assigned before it keep their new values.
 */
package login;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;

public final class RechargeParser {
    public String msg;
    public String rechargeDays;

    /**
     * A null or empty reply does nothing; without a data.client object only msg is set and
     * rechargeDays keeps its previous value.
     */
    public final void parse(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JsonObject asJsonObject = JsonParser.parseString(str).getAsJsonObject();
                if (asJsonObject != null) {
                    JsonElement jsonElement2 = asJsonObject.get("code");
                    if (jsonElement2 != null) {
                        // A code that can't be read as an int throws here and ends the parse
                        // through the catch.
                        jsonElement2.getAsInt();
                    }
                    JsonElement jsonElement3 = asJsonObject.get("msg");
                    // Day count used when client has no recharge_days, so the expire value is then
                    // unchanged.
                    String str2 = "0";
                    this.msg = jsonElement3 == null ? "" : jsonElement3.getAsString();
                    JsonElement jsonElement4 = asJsonObject.get("data");
                    JsonObject asJsonObject2 = jsonElement4 == null ? null : jsonElement4.getAsJsonObject();
                    JsonElement jsonElement5 = asJsonObject2 == null ? null : asJsonObject2.get("client");
                    if (jsonElement5 != null) {
                        JsonObject asJsonObject3 = jsonElement5.getAsJsonObject();
                        JsonElement jsonElement6 = asJsonObject3.get("recharge_days");
                        if (jsonElement6 != null) {
                            str2 = jsonElement6.getAsString();
                        }
                        this.rechargeDays = str2;
                        JsonElement expire_time = asJsonObject3.get("expire_time");
                        UsrInfo Ins = UsrInfo.Ins();
                        // The timestamp is set before the day sum, so it stays updated even if the
                        // day count then fails to parse.
                        Ins.setExpireTimeStamp(Long.parseLong(expire_time.getAsString()));
                        // Example: recharge_days "30" with a stored expire of 10 saves 40; a sum
                        // of 0 or less leaves the stored value alone.
                        long expire = Long.parseLong(this.rechargeDays) + Ins.getExpire();
                        if (expire > 0) {
                            Ins.setExpire(expire);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("c", "parse err:" + e.getMessage());
            }
        }
    }
}

/*
 * Keeps rotating lists of API, data and vod server hosts plus a list of built-in API hosts, and
 * gives callers the current host of each kind, moving to the next one on request. init fills the
 * lists from a ";"-separated built-in string and from hosts cached in preferences through
 * AppAdapter. handleServerHosts rebuilds the lists from a server "hosts" JSON array and writes
 * them back to that cache. Each kind has a list, a count, an index and a current-host value; a
 * lock flag per kind makes the switch methods return the current host while the lists are rebuilt,
 * and the syncing flag freezes the data list while syncApiAndDataHost scans it. When no API host
 * can be taken from the API list, API lookups fall back to the built-in list.
 */
package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class HostUtil {
    private static final String TAG = "HostUtil";
    /**
     * An empty string means no current API host, which makes getCurApiHost pick one.
     */
    private AtomicReference<String> curApiHost = new AtomicReference<>("");
    private AtomicReference<String> curDataHost = new AtomicReference<>("");
    /**
     * -1 means nothing is chosen yet, so the first switch lands on index 0.
     */
    private AtomicInteger curApiHostIndex = new AtomicInteger(-1), curDataHostIndex = new AtomicInteger(-1);
    private List<String> apiHosts, dataHosts;
    /**
     * Each count mirrors its list's size and bounds the switch methods' indexes; every successful
     * add increments it and every clear sets it to 0.
     */
    private AtomicInteger apiHostNum = new AtomicInteger(0), dataHostNum = new AtomicInteger(0),
            innerHostNum = new AtomicInteger(0);
    /**
     * The ChangIng flags are set by the lock methods. apiHostsNoDataApi stops handleServerHosts
     * from building API hosts out of data hosts. syncing is true only while syncApiAndDataHost
     * scans the data list.
     */
    private AtomicBoolean apiHostsChangIng = new AtomicBoolean(false), dataHostsChangIng = new AtomicBoolean(false),
            apiHostsNoDataApi = new AtomicBoolean(false), syncing = new AtomicBoolean(false);
    private List<String> innerApiHosts;
    private AtomicInteger curInnerApiHostIndex = new AtomicInteger(-1);
    private AtomicReference<String> curInnerApiHost = new AtomicReference<>("");
    /**
     * Lets init take effect only once per instance.
     */
    private AtomicBoolean inited = new AtomicBoolean(false);
    /**
     * vodUrl holds the server's "vod" value and is separate from the vod host list.
     */
    private AtomicReference<String> curVodHost = new AtomicReference<>(""), vodUrl = new AtomicReference<>("");
    private AtomicInteger curVodHostIndex = new AtomicInteger(-1), vodHostNum = new AtomicInteger(0);
    private AtomicBoolean vodHostsChangIng = new AtomicBoolean(false);
    private List<String> vodHosts;
    /**
     * volatile so that the double-checked creation in Ins publishes a fully built instance.
     */
    private static volatile HostUtil ins;

    /**
     * 更新缓存
     * @param context 上下文
     */
    private synchronized void updateCache(Context context) {
        // Each list is written as its entries each followed by ";", so two hosts a and b become
        // "a;b;", and init's split(";") drops the trailing empty piece. An empty list leaves its
        // earlier cached value in place.
        AppAdapter adapter = AppAdapter.Ins();

        StringBuilder builder = new StringBuilder();
        int apiNum = apiHostNum.get();
        for (int i = 0; i < apiNum; ++i) {
            builder.append(apiHosts.get(i));
            builder.append(";");
        }
        if (apiNum > 0) {
            adapter.saveStr(context.getString(R.string.cache_api_hosts), builder.toString());
        }

        builder.setLength(0);
        int dataNum = dataHostNum.get();
        for (int i = 0; i < dataNum; ++i) {
            builder.append(dataHosts.get(i));
            builder.append(";");
        }
        if (dataNum > 0) {
            adapter.saveStr(context.getString(R.string.cache_data_hosts), builder.toString());
        }

        builder.setLength(0);
        int vodNum = vodHostNum.get();
        for (int i = 0; i < vodNum; ++i) {
            builder.append(vodHosts.get(i));
            builder.append(";");
        }
        if (vodNum > 0) {
            adapter.saveStr(context.getString(R.string.cache_vod_hosts), builder.toString());
        }
    }

    private synchronized void addInnerApiHost(String host) {
        // Built-in API hosts must contain "api" and are kept once each, in the order given.
        if (TextUtils.isEmpty(host) || !host.contains("api")
                || innerApiHosts == null || innerApiHosts.indexOf(host) >= 0
                || innerHostNum == null) {
            return;
        }
        innerApiHosts.add(host);
        innerHostNum.incrementAndGet();
    }

    private void clearInnerApiHosts() {
        // Skipped while syncApiAndDataHost is running or after release.
        if (innerApiHosts != null && !syncing.get() && innerHostNum != null) {
            innerApiHosts.clear();
            innerHostNum.set(0);
        }
    }

    /**
     * 切换下一个内置api接口
     * @return api接口
     */
    private String switchNextInnerApiHost() {
        // Round robin: with 2 built-in hosts and index 1, the increment gives 2, which wraps to 0.
        // Returns "" when there are none.
        int apiNum = innerHostNum.get();
        if (apiNum <= 0) return "";
        if (curInnerApiHostIndex.incrementAndGet() >= apiNum) {
            curInnerApiHostIndex.set(0);
        }
        String curHost = innerApiHosts.get(curInnerApiHostIndex.get());
        curInnerApiHost.set(curHost);
        return curHost;
    }

    private HostUtil() {
        // reset runs before the lists exist; the clear methods it calls skip their work while a
        // list is null.
        reset();
        apiHosts = new ArrayList<>();
        dataHosts = new ArrayList<>();
        innerApiHosts = new ArrayList<>();
        vodHosts = new ArrayList<>();
    }

    public static HostUtil Ins() {
        // Double-checked locking: only the first caller that still finds ins null under the class
        // lock creates it.
        if (ins == null) {
            synchronized (HostUtil.class) {
                if (ins == null) {
                    ins = new HostUtil();
                }
            }
        }
        return ins;
    }

    public synchronized boolean addApiHost(String host) {
        // Only hosts containing "api" and not already present are added; the return value lets
        // handleServerHosts count the add.
        if (!TextUtils.isEmpty(host) && host.contains("api") && apiHosts != null && apiHosts.indexOf(host) < 0
                && apiHostNum != null) {
            apiHosts.add(host);
            apiHostNum.incrementAndGet();
            return true;
        }
        return false;
    }

    public synchronized boolean addDataHost(String host) {
        // Data hosts need no "api" text, only a non-empty value that is not already in the list.
        if (TextUtils.isEmpty(host) || dataHosts == null || dataHosts.contains(host) || dataHostNum == null) {
            return false;
        }
        dataHosts.add(host);

        dataHostNum.incrementAndGet();
        return true;
    }

    public synchronized boolean addVodHost(String host) {
        if (!TextUtils.isEmpty(host) && vodHosts != null && vodHosts.indexOf(host) < 0 && vodHostNum != null) {
            vodHosts.add(host);
            vodHostNum.incrementAndGet();
            return true;
        }
        return false;
    }

    public synchronized void clearApiHosts() {
        if (apiHosts != null && apiHostNum != null) {
            apiHosts.clear();
            apiHostNum.set(0);
        }
    }

    public synchronized void clearDataHosts() {
        // Skipped while syncing, so the scan in syncApiAndDataHost never sees the list change
        // under it.
        if (dataHosts != null && !syncing.get() && dataHostNum != null) {
            dataHosts.clear();
            dataHostNum.set(0);
        }
    }

    public synchronized void clearVodHosts() {
        if (vodHosts != null && vodHostNum != null) {
            vodHosts.clear();
            vodHostNum.set(0);
        }
    }

    /**
     * 获取当前api接口地址，如果为null或者为空时，会自动切换
     * @return api接口地址
     */
    public String getCurApiHost() {
        // A stored host is returned as is. If the index sits on the last API host, or there are no
        // API hosts (index -1 equals 0 - 1), the index is reset and a built-in host is returned
        // instead of wrapping; with 3 API hosts and index 2, a built-in host comes back and the
        // next empty lookup starts again at index 0.
        String curApiHostStr = curApiHost.get();
        if (!TextUtils.isEmpty(curApiHostStr)) {
            return curApiHostStr;
        }
        if (curApiHostIndex.get() == apiHostNum.get() - 1) {
            curApiHostIndex.set(-1);
            return switchNextInnerApiHost();
        }
        curApiHostStr = switchNextApiHost();
        // An empty result clears the API index and falls back to the built-in list once more.
        if (TextUtils.isEmpty(curApiHostStr)) {
            curApiHostIndex.set(-1);
            curApiHostStr = switchNextInnerApiHost();
        }
        return curApiHostStr;
    }

    /**
     * 获取当前数据接口地址，如果为空时，会自动切换
     * @return 数据接口地址
     */
    public String getCurDataHost() {
        String curDataHostStr = curDataHost == null ? "" : curDataHost.get();
        // An empty current data host triggers switchNextDataHost, which can still return "" while
        // locked, while syncing or with no data hosts.
        return TextUtils.isEmpty(curDataHostStr) ? switchNextDataHost() : curDataHostStr;
    }

    public String getCurInnerApiHost() {
        String curAHost = curInnerApiHost == null ? "" : curInnerApiHost.get();
        if (TextUtils.isEmpty(curAHost)) {
            // The first lookup with nothing chosen moves to the next built-in host, starting at
            // index 0.
            return switchNextInnerApiHost();
        }
        return curAHost;
    }

    public String getCurVodHost() {
        String curVHost = curVodHost.get();
        // An empty current vod host moves to the next vod host, which can be "" while locked or
        // with none.
        return TextUtils.isEmpty(curVHost) ? switchNextVodHost() : curVHost;
    }

    public synchronized void handleServerHosts(Context context, JsonObject host) {
        // Expects {"server": {"api": path, "vod": url, "hosts": [{"type", "url"}, ...]}}. A
        // missing server object or an empty hosts array leaves all lists as they were, though the
        // vod URL is stored before that check.
        if (host == null) return;
        JsonObject server = JsonHelper.getAsObject(host, "server");
        if (server == null) {
            return;
        }

        String apiPath = JsonHelper.getAsString(server, "api");
        setVodUrl(JsonHelper.getAsString(server, "vod"));
        JsonArray array = JsonHelper.getAsArray(server, "hosts");
        int hostNum = array == null ? 0 : array.size();
        if (hostNum == 0) return;

        // The locks go on before the clears so concurrent switch calls return the current host
        // instead of indexing lists being rebuilt; all three are released at the end.
        lockApiHosts();
        lockDataHosts();
        lockVodHosts();
        clearApiHosts();
        clearDataHosts();
        clearVodHosts();
        // With no "api" path from the server, the path is taken from the current built-in API host
        // as the text from its last "/" onward, so a host ending in "/api" gives "/api"; a "/" as
        // the last character gives no path.
        if (TextUtils.isEmpty(apiPath)) {
            apiPath = "";
            String innerApiPath = getCurInnerApiHost();
            if (!TextUtils.isEmpty(innerApiPath)) {
                int apiStartIndex = innerApiPath.lastIndexOf("/");
                if (apiStartIndex > 1 && apiStartIndex < innerApiPath.length() - 1) {
                    // 取内置api地址最后一个"/"起的路径部分作为api路径
                    apiPath = innerApiPath.substring(apiStartIndex).trim();
                }
            }
        }
        // Normalizes to a leading slash, so "api" and "/api" both produce url + "/api".
        if (!TextUtils.isEmpty(apiPath) && !apiPath.startsWith("/")) {
            apiPath = "/" + apiPath;
        }
        JsonObject temObject;
        int apiNum = 0, vodNum = 0;
        String hostUrl, hostType;
        boolean dataApiDis = apiHostsNoDataApi.get();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hostNum; ++i) {
            temObject = array.get(i).getAsJsonObject();
            hostType = JsonHelper.getAsString(temObject, "type");
            hostUrl = JsonHelper.getAsString(temObject, "url");
            // Only absolute http or https URLs are used; other items, including those without
            // "url", are skipped.
            if (TextUtils.isEmpty(hostUrl) || (!hostUrl.startsWith("http://") && !hostUrl.startsWith("https://"))) {
                continue;
            }
            // Items typed "vod" in any case go only to the vod list. All others become a data host
            // and, unless apiHostsNoDataApi is set or no path is known, also an API host of url
            // plus path, which addApiHost keeps only if it contains "api".
            if (!TextUtils.isEmpty(hostType) && hostType.toLowerCase().equals("vod")) {
                if (addVodHost(hostUrl)) {
                    ++vodNum;
                }
            } else {
                if (!TextUtils.isEmpty(apiPath) && !dataApiDis) {
                    builder.append(hostUrl);
                    builder.append(apiPath);
                    if (addApiHost(builder.toString().trim())) {
                        ++apiNum;
                    }
                    builder.setLength(0);
                }
                // apiNum counts successful adds to both the API list and the data list.
                if (addDataHost(hostUrl)) {
                    ++apiNum;
                }
            }
        }
        // Nothing is cached unless at least one API or data host was added; when no vod items
        // came, the data hosts double as vod hosts.
        if (apiNum > 0) {
            if (vodNum <= 0) {
                vodHosts.addAll(dataHosts);
                vodHostNum.set(dataHostNum.get());
            }
            updateCache(context);
        }

        // Built-in API hosts are appended after the server's, so they come last in the rotation.
        int innerHostNum = innerApiHosts == null ? 0 : innerApiHosts.size();
        for (int i = 0; i < innerHostNum; ++i) {
            addApiHost(innerApiHosts.get(i));
        }
        // Clearing every index and current host makes the next lookup start at the first entry of
        // the new lists.
        curApiHostIndex.set(-1);
        curDataHostIndex.set(-1);
        curVodHostIndex.set(-1);
        curApiHost.set("");
        curDataHost.set("");
        curVodHost.set("");
        unlockApiHosts();
        unlockDataHosts();
        unlockVodHosts();
    }

    public void init(Context context, String innerApi) {
        // Ignored for an empty string and after the first call that got past this check; innerApi
        // is a ";"-separated list.
        if (TextUtils.isEmpty(innerApi)) return;
        if (inited.get()) return;
        inited.set(true);
        clearInnerApiHosts();
        String[] apis = innerApi.split(";");
        for (String api : apis) {
            addInnerApiHost(api);
        }
        // API list order: cached hosts first, then any built-in ones not already present.
        lockApiHosts();
        lockDataHosts();
        lockVodHosts();
        clearDataHosts();
        clearApiHosts();
        clearVodHosts();
        AppAdapter adapter = AppAdapter.Ins();
        String apiStr = adapter.getStr(context.getString(R.string.cache_api_hosts));
        List<String> list = TextUtils.isEmpty(apiStr) ? null : Arrays.asList(apiStr.split(";"));
        int num = list == null ? 0 : list.size();
        for (int i = 0; i < num; ++i) {
            addApiHost(list.get(i));
        }
        for (String api : apis) {
            addApiHost(api);
        }
        // The stored preferred API host is applied after the list is filled, because
        // setHostForCurApi ignores a host that is not in the list.
        setHostForCurApi(adapter.getStr(context.getString(R.string.cache_spec_api_hosts)));
        String dataStr = adapter.getStr(context.getString(R.string.cache_data_hosts));
        list = TextUtils.isEmpty(dataStr) ? null : Arrays.asList(dataStr.split(";"));
        num = list == null ? 0 : list.size();
        for (int i = 0; i < num; ++i) {
            addDataHost(list.get(i));
        }

        String vodStr = adapter.getStr(context.getString(R.string.cache_vod_hosts));
        list = TextUtils.isEmpty(vodStr) ? null : Arrays.asList(vodStr.split(";"));
        num = list == null ? 0 : list.size();
        for (int i = 0; i < num; ++i) {
            addVodHost(list.get(i));
        }
        unlockApiHosts();
        unlockDataHosts();
        unlockVodHosts();
    }

    /**
     * 开始切换api host，调用该方法后切换过程中线程无法切换到下一个
     * api
     * !!!--请记得切换完成后调用unlockApiHosts--!!!
     * @see HostUtil#unlockApiHosts()
     * */
    public void lockApiHosts() {
        if (apiHostsChangIng != null) {
            apiHostsChangIng.set(true);
        }
    }

    /**
     * 开始切换数据host，调用该方法后切换过程中线程无法切换到下一个
     * 数据host
     * !!!--请记得切换完成后调用unlockDataHosts--!!!
     * @see HostUtil#unlockDataHosts()
     */
    public void lockDataHosts() {
        if (dataHostsChangIng != null) {
            dataHostsChangIng.set(true);
        }
    }

    public void lockVodHosts() {
        if (vodHostsChangIng != null) {
            vodHostsChangIng.set(true);
        }
    }

    /**
     * Sets every field and the singleton to null. Afterwards the getters here that check for null
     * return 0, false or "", and the next Ins call builds a new instance.
     */
    public void release() {
        reset();
        clearInnerApiHosts();
        vodHosts = null;
        innerApiHosts = null;
        dataHosts = null;
        apiHosts = null;
        curVodHostIndex = null;
        curInnerApiHostIndex = null;
        curApiHostIndex = null;
        curDataHostIndex = null;
        vodHostNum = null;
        dataHostNum = null;
        apiHostNum = null;
        innerHostNum = null;
        vodHostsChangIng = null;
        apiHostsNoDataApi = null;
        syncing = null;
        inited = null;
        apiHostsChangIng = null;
        dataHostsChangIng = null;
        curVodHost = null;
        curInnerApiHost = null;
        vodUrl = null;
        curDataHost = null;
        curApiHost = null;
        ins = null;
    }

    public void reset() {
        // Clears the API, data and vod hosts, every index and the lock and syncing flags; it keeps
        // the built-in API hosts, the init flag and apiHostsNoDataApi. Clearing syncing also ends
        // a running scan in syncApiAndDataHost.
        curApiHostIndex.set(-1);
        curDataHostIndex.set(-1);
        curInnerApiHostIndex.set(-1);
        curVodHostIndex.set(-1);
        clearApiHosts();
        clearDataHosts();
        clearVodHosts();
        curApiHost.set("");
        curDataHost.set("");
        vodUrl.set("");
        curVodHost.set("");
        apiHostsChangIng.set(false);
        dataHostsChangIng.set(false);
        syncing.set(false);
        vodHostsChangIng.set(false);
    }

    public void setApiHostsNoDataApi(boolean dataApiDis) {
        if (apiHostsNoDataApi != null) {
            apiHostsNoDataApi.set(dataApiDis);
        }
    }

    /**
     * 配置当前api接口地址，接口地址需要在设置之前添加
     * @param host 接口地址
     * */
    public void setHostForCurApi(String host) {
        if (TextUtils.isEmpty(host)) return;
        // The index comes from the list so that later switches continue from the chosen host.
        int specHostId = apiHosts.indexOf(host);
        if (specHostId < 0) {
            return;
        }
        curApiHostIndex.set(specHostId);
        curApiHost.set(host);
    }

    public void setVodUrl(String url) {
        if (!TextUtils.isEmpty(url) && vodUrl != null) {
            vodUrl.set(url);
        }
    }

    /**
     * 切换下一个api接口
     * @return api接口
     */
    public String switchNextApiHost() {
        boolean changIng = false;
        // While the API list is locked the current host is returned; with none set, a built-in
        // host is used instead of the list being read.
        if (apiHostsChangIng.get()) {
            String curHost = curApiHost.get();
            if (!TextUtils.isEmpty(curHost)) {
                return curHost;
            }
            changIng = true;
        }

        int apiNum = apiHostNum.get();
        if (apiNum <= 0 || changIng) {
            return switchNextInnerApiHost();
        }
        // updateAndGet advances and wraps in one atomic step: with 3 hosts, index 2 becomes 0, and
        // -1 becomes 0.
        String curHost = apiHosts.get(curApiHostIndex.updateAndGet(i -> i + 1 >= apiNum ? 0 : i + 1));
        curApiHost.set(curHost);
        return curHost;
    }

    /**
     * 切换下一个数据接口
     * @return 数据接口
     */
    public String switchNextDataHost() {
        // While locked or syncing the current data host is returned unchanged, which may be "".
        if (dataHostsChangIng.get() || syncing.get()) {
            return curDataHost.get();
        }
        int dataNum = dataHostNum.get();
        if (dataNum <= 0) {
            return "";
        }
        // Same wrap as the API switch: with 2 data hosts, index 1 becomes 2, which is reset to 0.
        if (curDataHostIndex.incrementAndGet() >= dataNum) {
            curDataHostIndex.set(0);
        }
        String curHost = dataHosts.get(curDataHostIndex.get());
        curDataHost.set(curHost);
        return curHost;
    }

    public String switchNextVodHost() {
        if (vodHostsChangIng.get()) {
            return curVodHost.get();
        }
        int vodNum = vodHostNum.get();
        if (vodNum <= 0) {
            return "";
        }
        // Wraps like the data switch: with 2 vod hosts, index 1 moves to 0.
        if (curVodHostIndex.incrementAndGet() >= vodNum) {
            curVodHostIndex.set(0);
        }
        String curHost = vodHosts.get(curVodHostIndex.get());
        curVodHost.set(curHost);
        return curHost;
    }

    /**
     * 切换到备用数据接口列表中某个接口
     * @param id 接口id
     * @return 数据接口
     */
    public String switchPositionDataHost(int id) {
        if (dataHostsChangIng.get() || syncing.get()) {
            return curDataHost.get();
        }
        int dataNum = dataHostNum.get();
        if (dataNum <= 0) {
            return "";
        }
        // An out-of-range id leaves the selection unchanged and returns the current host.
        if (id < 0 || id >= dataNum) {
            return curDataHost.get();
        }
        curDataHostIndex.set(id);
        String curHost = dataHosts.get(curDataHostIndex.get());
        curDataHost.set(curHost);
        return curHost;
    }

    /**
     * 同步API接口和数据接口
     * 此api仅会更新备用数据接口列表的当前索引和当前数据接口，不会更新备用api接口列表
     * @param normalApi 成功请求的api接口
     */
    public void syncApiAndDataHost(String normalApi) {
        if (!TextUtils.isEmpty(normalApi)) {
            // syncing is raised only when there are data hosts; while it is true, clearDataHosts
            // and the data switch methods leave the list and the selection alone.
            int dataNum = getDataHostNum();
            if (syncing != null) {
                syncing.set(dataNum > 0);
            }
            String dataHost;
            for (int i = 0; i < dataNum && syncing.get(); ++i) {
                dataHost = dataHosts.get(i);
                // Matches by prefix; if several data hosts are prefixes of normalApi, the last one
                // in the list wins.
                if (!TextUtils.isEmpty(dataHost) && normalApi.startsWith(dataHost)) {
                    curDataHostIndex.set(i);
                    curDataHost.set(dataHost);
                }
            }
        }
        // Always lowered at the end, including when normalApi is empty.
        if (syncing != null) {
            syncing.set(false);
        }
    }

    /**
     * 解锁切换api host，调用HostUtil#lockApiHosts后调用
     * 才生效
     * @see HostUtil#lockApiHosts()
     */
    public void unlockApiHosts() {
        if (apiHostsChangIng != null) {
            apiHostsChangIng.set(false);
        }
    }

    /**
     * 解锁切换数据host，调用HostUtil#lockDataHosts后调用
     * 才生效
     * @see HostUtil#lockDataHosts()
     */
    public void unlockDataHosts() {
        if (dataHostsChangIng != null) {
            dataHostsChangIng.set(false);
        }
    }

    public void unlockVodHosts() {
        if (vodHostsChangIng != null) {
            vodHostsChangIng.set(false);
        }
    }

    /**
     * 获取备用api接口数量
     * @return 接口数量
     */
    public int getApiHostNum() {
        return apiHostNum == null ? 0 : apiHostNum.get();
    }

    public boolean getApiHostsNoDataApi() {
        return apiHostsNoDataApi != null && apiHostsNoDataApi.get();
    }

    /**
     * 获取备用数据接口数量
     * @return 接口数量
     */
    public int getDataHostNum() {
        return dataHostNum == null ? 0 : dataHostNum.get();
    }

    public String getVodUrl() {
        return vodUrl == null ? "" : vodUrl.get();
    }
}

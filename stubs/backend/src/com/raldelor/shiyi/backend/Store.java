/*
 * Stand-in for the app's backend, not the real server: the in-memory data of the stand-in
 * (Backend.java). Each API path answers with its data file; the users file answers the account
 * paths; "@" keys in a data file say how the path pages, which data it changes, or that it
 * answers with another path's data (README).
 */
package com.raldelor.shiyi.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Store {

    private static final String LOGIN = "/user-management/userManagement/userLogin";
    /** Account paths whose request fields are written onto the requesting user. */
    private static final List<String> USER_UPDATES = Arrays.asList(
            "/user-management/userInfo/personalInfoUpdate",
            "/user-management/userInfo/updateWechat",
            "/user-management/userInfo/updatePhoneNo",
            "/user-management/userManagement/regist/uploadUserInfo");

    private final File dir;
    private final Map<String, JsonElement> data = new HashMap<>();
    private final JsonArray users;
    /** Numbers new tokens and new items; above the numbers the data files use. */
    private int serial = 9000;

    Store(File dir) {
        this.dir = dir;
        JsonElement read = Backend.readJson(new File(dir, "users.json"));
        users = read == null ? new JsonArray() : read.getAsJsonArray();
    }

    /** The data of a path, read from its file the first time and kept (and changed) in memory. */
    private JsonElement data(String path) {
        if (!data.containsKey(path)) {
            data.put(path, path.contains("..") ? null : Backend.readJson(new File(dir, path + ".json")));
        }
        return data.get(path);
    }

    JsonElement answer(String path, Backend.Request request) {
        if (path.equals(LOGIN)) {
            return login(request);
        }
        JsonObject user = userByNo(request.string("userNo"));
        switch (path) {
            case "/user-management/userManagement/findPhoneNoByuserNameOrPhoneNo": {
                JsonObject found = userByAccount(request.string("userName"));
                if (found == null) {
                    return refusal("该账号不存在");
                }
                JsonObject reply = success();
                reply.add("phoneNo", found.getAsJsonObject("user").get("phoneNo"));
                return reply;
            }
            case "/user-management/userManagement/retrievePassword": {
                JsonObject found = userByAccount(request.string("phoneNo"));
                if (found == null) {
                    return refusal("该手机号未注册");
                }
                found.addProperty("@password", request.string("newPassword"));
                return success();
            }
            case "/user-management/userManagement/changePassword": {
                if (user == null || !user.get("@password").getAsString().equals(request.string("oldPassword"))) {
                    return refusal("原密码错误");
                }
                user.addProperty("@password", request.string("newPassword"));
                return success();
            }
            case "/user-management/userInfo/personalInfoQuery": {
                if (user == null) {
                    return refusal("用户不存在");
                }
                JsonObject reply = user.getAsJsonObject("user").deepCopy();
                reply.addProperty("organizationName", user.get("organizationName").getAsString());
                reply.addProperty("success", "success");
                return reply;
            }
            default:
                break;
        }
        if (USER_UPDATES.contains(path) && user != null) {
            JsonObject fields = user.getAsJsonObject("user");
            for (Map.Entry<String, JsonElement> param : request.params.entrySet()) {
                if (fields.has(param.getKey()) && !param.getKey().equals("userNo") && !param.getKey().equals("token")) {
                    fields.add(param.getKey(), param.getValue());
                }
            }
            if (request.params.containsKey("headImgFile")) {
                fields.add("headimgurl", request.params.get("headImgFile"));
            }
            // Finishing the first-login profile ends the first-login state.
            if ("T".equals(request.string("firstLoginInd"))) {
                fields.addProperty("firstLoginFlag", "F");
            }
        }
        JsonElement stored = data(path);
        if (stored == null) {
            return null;
        }
        if (stored.isJsonObject()) {
            JsonElement changes = stored.getAsJsonObject().get("@change");
            if (changes != null) {
                for (JsonElement change : changes.isJsonArray() ? changes.getAsJsonArray() : single(changes)) {
                    change(change.getAsJsonObject(), request);
                }
            }
        }
        JsonElement reply = withoutMeta(stored.isJsonObject() && stored.getAsJsonObject().has("@reply")
                ? data(stored.getAsJsonObject().get("@reply").getAsString()) : stored);
        if (stored.isJsonObject() && stored.getAsJsonObject().has("@upload") && !request.fileUrls.isEmpty()) {
            reply.getAsJsonObject().addProperty(stored.getAsJsonObject().get("@upload").getAsString(), request.fileUrls.get(0));
        }
        page(stored, reply, request);
        return reply;
    }

    // ----- accounts

    private JsonElement login(Backend.Request request) {
        JsonObject found = userByAccount(request.string("userName"));
        if (found == null || !found.get("@password").getAsString().equals(request.string("password"))) {
            return refusal("账号或密码错误");
        }
        JsonObject reply = withoutMeta(found).getAsJsonObject();
        String userNo = found.getAsJsonObject("user").get("userNo").getAsString();
        reply.addProperty("token", "token-" + userNo + "-" + (++serial));
        reply.addProperty("domainName", Backend.domainName());
        reply.addProperty("success", "success");
        return reply;
    }

    /** The user whose userName or phoneNo is the account typed. */
    private JsonObject userByAccount(String account) {
        for (JsonElement entry : users) {
            JsonObject user = entry.getAsJsonObject().getAsJsonObject("user");
            if (account != null && (account.equals(user.get("userName").getAsString())
                    || account.equals(user.get("phoneNo").getAsString()))) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByNo(String userNo) {
        for (JsonElement entry : users) {
            if (entry.getAsJsonObject().getAsJsonObject("user").get("userNo").getAsString().equals(userNo)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "success");
        return reply;
    }

    private static JsonObject refusal(String detail) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "fail");
        reply.addProperty("failureDetail", detail);
        return reply;
    }

    // ----- paging

    /**
     * Cuts the reply's list to the page asked for ("pageNo" counts from 0, "page" and "pageNum"
     * from 1; the size is "pageSize" or "limit", 10 when absent) and sets the page fields the
     * reply has (isLastPage, total...). The list is the one "@list" names, else the list beside
     * an isLastPage field, else the reply's only list.
     */
    private static void page(JsonElement stored, JsonElement reply, Backend.Request request) {
        int index;
        if (request.params.containsKey("pageNo")) {
            index = number(request.string("pageNo"), 0);
        } else if (request.params.containsKey("pageNum") || request.params.containsKey("page")) {
            String page = request.string(request.params.containsKey("pageNum") ? "pageNum" : "page");
            index = Math.max(number(page, 1), 1) - 1;
        } else {
            return;
        }
        int size = number(request.string(request.params.containsKey("pageSize") ? "pageSize" : "limit"), 10);
        if (size <= 0) {
            size = 10;
        }
        String named = stored.isJsonObject() && stored.getAsJsonObject().has("@list")
                ? stored.getAsJsonObject().get("@list").getAsString() : null;
        JsonObject holder = null;
        String field = null;
        if (named != null) {
            int dot = named.lastIndexOf('.');
            JsonElement parent = dot < 0 ? reply : at(reply, named.substring(0, dot));
            holder = parent != null && parent.isJsonObject() ? parent.getAsJsonObject() : null;
            field = named.substring(dot + 1);
        } else {
            JsonObject pageHolder = find(reply, "isLastPage");
            if (pageHolder == null) {
                pageHolder = find(reply, "lastPage");
            }
            holder = pageHolder != null ? pageHolder : reply.isJsonObject() ? reply.getAsJsonObject() : null;
            field = holder == null ? null : onlyList(holder, pageHolder != null);
        }
        if (holder == null || field == null || !holder.has(field) || !holder.get(field).isJsonArray()) {
            return;
        }
        JsonArray all = holder.getAsJsonArray(field);
        JsonArray cut = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            cut.add(all.get(i));
        }
        holder.add(field, cut);
        int pages = (all.size() + size - 1) / size;
        boolean last = index + 1 >= pages;
        setIfThere(holder, "isLastPage", new JsonPrimitive(last));
        setIfThere(holder, "lastPage", new JsonPrimitive(last));
        setIfThere(holder, "hasNextPage", new JsonPrimitive(!last));
        setIfThere(holder, "isFirstPage", new JsonPrimitive(index == 0));
        setIfThere(holder, "total", new JsonPrimitive(all.size()));
        setIfThere(holder, "pages", new JsonPrimitive(pages));
        setIfThere(holder, "pageNum", new JsonPrimitive(index + 1));
        setIfThere(holder, "pageSize", new JsonPrimitive(size));
        setIfThere(holder, "size", new JsonPrimitive(cut.size()));
    }

    /** The object (at any depth) that holds the field, or null. */
    private static JsonObject find(JsonElement element, String field) {
        if (element.isJsonObject()) {
            if (element.getAsJsonObject().has(field)) {
                return element.getAsJsonObject();
            }
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    JsonObject found = find(entry.getValue(), field);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** The name of the holder's list field: "list" when there is one, else its only list. */
    private static String onlyList(JsonObject holder, boolean firstWins) {
        if (holder.has("list") && holder.get("list").isJsonArray()) {
            return "list";
        }
        String found = null;
        for (Map.Entry<String, JsonElement> entry : holder.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                if (found != null && !firstWins) {
                    return null;
                }
                if (found == null) {
                    found = entry.getKey();
                }
            }
        }
        return found;
    }

    private static void setIfThere(JsonObject holder, String field, JsonElement value) {
        if (holder.has(field)) {
            holder.add(field, value);
        }
    }

    // ----- changes

    /**
     * Applies one "@change" of a data file to the data of another path:
     * {"of": path, "list": dotted path in that data (default: its "@list", else the list beside
     * isLastPage, else its only list; an object is updated in place), "op": add|update|save|delete,
     * "key": the item field that identifies an item, "param": the request field that carries it
     * (default: key), "map": {"request field": "item field"}, "set": {"item field": value}}.
     */
    private void change(JsonObject change, Backend.Request request) {
        String of = change.get("of").getAsString();
        JsonElement target = data(of);
        if (target == null) {
            return;
        }
        String listPath = change.has("list") ? change.get("list").getAsString()
                : target.isJsonObject() && target.getAsJsonObject().has("@list")
                ? target.getAsJsonObject().get("@list").getAsString() : null;
        JsonElement place;
        if (listPath != null) {
            place = listPath.isEmpty() ? target : at(target, listPath);
        } else {
            JsonObject holder = find(target, "isLastPage");
            JsonObject parent = holder != null ? holder : target.isJsonObject() ? target.getAsJsonObject() : null;
            String field = parent == null ? null : onlyList(parent, holder != null);
            place = target.isJsonArray() ? target : field == null ? null : parent.get(field);
        }
        if (place == null) {
            return;
        }
        String op = change.get("op").getAsString();
        String key = change.has("key") ? change.get("key").getAsString() : null;
        String param = change.has("param") ? change.get("param").getAsString() : key;
        if (place.isJsonObject()) {
            copy(change, request, place.getAsJsonObject());
            return;
        }
        JsonArray list = place.getAsJsonArray();
        List<String> keys = key == null ? java.util.Collections.<String>emptyList() : values(request.params.get(param));
        if (op.equals("delete")) {
            for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
                JsonElement item = it.next();
                if (item.isJsonObject() && keys.contains(string(item.getAsJsonObject().get(key)))) {
                    it.remove();
                }
            }
            return;
        }
        if (!op.equals("add")) {
            boolean found = false;
            for (JsonElement item : list) {
                if (item.isJsonObject() && keys.contains(string(item.getAsJsonObject().get(key)))) {
                    copy(change, request, item.getAsJsonObject());
                    found = true;
                }
            }
            if (found || op.equals("update")) {
                return;
            }
        }
        JsonObject item = list.size() > 0 && list.get(0).isJsonObject() ? blank(list.get(0).getAsJsonObject()) : new JsonObject();
        copy(change, request, item);
        if (key != null) {
            item.addProperty(key, key.substring(0, 1).toUpperCase() + (++serial));
        }
        JsonArray grown = new JsonArray();
        grown.add(item);
        grown.addAll(list);
        while (list.size() > 0) {
            list.remove(0);
        }
        list.addAll(grown);
    }

    /**
     * Writes the request's fields onto the item: those it has (the session fields token, userNo
     * and domainName only when "map" names them), renamed by "map", then "set".
     */
    private static void copy(JsonObject change, Backend.Request request, JsonObject item) {
        JsonObject map = change.has("map") ? change.getAsJsonObject("map") : new JsonObject();
        for (Map.Entry<String, JsonElement> param : request.params.entrySet()) {
            String field = map.has(param.getKey()) ? map.get(param.getKey()).getAsString() : param.getKey();
            boolean session = Arrays.asList("token", "userNo", "domainName").contains(param.getKey());
            if (map.has(param.getKey()) || item.has(field) && !session) {
                item.add(field, like(item.get(field), param.getValue()));
            }
        }
        if (change.has("set")) {
            for (Map.Entry<String, JsonElement> set : change.getAsJsonObject("set").entrySet()) {
                item.add(set.getKey(), set.getValue().deepCopy());
            }
        }
    }

    /** The value in the type the item already has there (the query and forms carry only text). */
    private static JsonElement like(JsonElement old, JsonElement value) {
        if (old != null && old.isJsonPrimitive() && value.isJsonPrimitive()) {
            try {
                if (old.getAsJsonPrimitive().isNumber()) {
                    String text = value.getAsString();
                    return text.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(text)) : new JsonPrimitive(Double.parseDouble(text));
                }
                if (old.getAsJsonPrimitive().isBoolean()) {
                    return new JsonPrimitive(Boolean.parseBoolean(value.getAsString()));
                }
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value.deepCopy();
    }

    /** A copy of the item with its texts emptied and its numbers zeroed, as a new item's start. */
    private static JsonObject blank(JsonObject template) {
        JsonObject item = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : template.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                item.addProperty(entry.getKey(), 0);
            } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                item.addProperty(entry.getKey(), false);
            } else if (value.isJsonArray()) {
                item.add(entry.getKey(), new JsonArray());
            } else if (value.isJsonPrimitive()) {
                item.addProperty(entry.getKey(), "");
            } else {
                item.add(entry.getKey(), value.isJsonObject() ? blank(value.getAsJsonObject()) : value);
            }
        }
        return item;
    }

    /** A key parameter as a list: a JSON list, or a text split at commas. */
    private static List<String> values(JsonElement value) {
        List<String> values = new java.util.ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return values;
        }
        if (value.isJsonArray()) {
            for (JsonElement each : value.getAsJsonArray()) {
                values.add(string(each));
            }
        } else {
            values.addAll(Arrays.asList(value.getAsString().split(",")));
        }
        return values;
    }

    private static String string(JsonElement value) {
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The element at a dotted path ("o.list"), or null. */
    private static JsonElement at(JsonElement element, String path) {
        for (String part : path.split("\\.")) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(part);
        }
        return element;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** A copy without the top-level "@" keys, which only the stand-in reads. */
    private static JsonElement withoutMeta(JsonElement stored) {
        JsonElement copy = stored.deepCopy();
        if (copy.isJsonObject()) {
            for (String key : new java.util.ArrayList<>(copy.getAsJsonObject().keySet())) {
                if (key.startsWith("@")) {
                    copy.getAsJsonObject().remove(key);
                }
            }
        }
        return copy;
    }
}

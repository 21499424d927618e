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
    /** Paths a user reaches before logging in: they answer whatever token comes. */
    private static final List<String> SESSIONLESS = Arrays.asList(LOGIN,
            "/user-management/userManagement/regist/sendMsg",
            "/user-management/userManagement/regist/regist",
            "/user-management/userManagement/findPhoneNoByuserNameOrPhoneNo",
            "/user-management/userManagement/retrievePassword",
            "/user-management/userManagement/insertApplyTry",
            "/user-management/marketShow/findAdvert");
    private static final String EMPLOYEES = "/user-management/accountManagement/queryChildAccounts";
    private static final String ORGANIZATION = "/user-management/marketShow/queryOrganizationInfo";
    private static final String CARD = "/user-management/businessCard/queryBusinessCard";
    /** Account paths that answer from the requesting user (userNo). */
    private static final List<String> USER_ANSWERS = Arrays.asList(
            "/user-management/userInfo/personalInfoQuery",
            "/user-management/accountManagement/queryMemberInfo",
            ORGANIZATION, CARD, "/user-management/businessCard/addOrUpdateBusinessCard");

    private final File dir;
    private final Map<String, JsonElement> data = new HashMap<>();
    private final JsonArray users;
    /** The tokens that login issued. */
    final java.util.Set<String> tokens = new java.util.HashSet<>();
    /** The organisations that certifications made, by organizationNo. */
    private final Map<String, JsonObject> organizations = new HashMap<>();
    /** The business cards, one per user, by userNo: the card of the data file, then those saved. */
    private final Map<String, JsonObject> cards = new HashMap<>();
    /** Numbers new tokens and new items; above the numbers the data files use. */
    private int serial = 9000;

    Store(File dir) {
        this.dir = dir;
        JsonElement read = Backend.readJson(new File(dir, "users.json"));
        users = read == null ? new JsonArray() : read.getAsJsonArray();
        JsonElement card = data(CARD);
        if (card != null) {
            JsonObject first = withoutMeta(card).getAsJsonObject();
            first.remove("success");
            cards.put(first.get("userNo").getAsString(), first);
        }
    }

    /** The data of a path, read from its file the first time and kept (and changed) in memory. */
    private JsonElement data(String path) {
        if (!data.containsKey(path)) {
            data.put(path, path.contains("..") ? null : Backend.readJson(new File(dir, path + ".json")));
        }
        return data.get(path);
    }

    JsonElement answer(String path, Backend.Request request) {
        String token = request.string("token");
        if (token != null && !token.isEmpty() && !tokens.contains(token) && !SESSIONLESS.contains(path)) {
            // a session this stand-in did not open (it restarted or reloaded since): log in again
            JsonObject reply = refusal("登录已过期");
            reply.addProperty("flag", "UNPASS");
            return reply;
        }
        if (path.equals(LOGIN)) {
            return login(request);
        }
        JsonElement account = account(path, request);
        if (account != null) {
            return account;
        }
        JsonElement byRule = storeRule(path, request);
        if (byRule != null) {
            return byRule;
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
        if (stored.isJsonObject() && stored.getAsJsonObject().has("@reply")) {
            // answered as that path answers this request
            return answer(stored.getAsJsonObject().get("@reply").getAsString(), request);
        }
        JsonElement reply = withoutMeta(stored);
        if (stored.isJsonObject() && stored.getAsJsonObject().has("@upload") && !request.fileUrls.isEmpty()) {
            reply.getAsJsonObject().addProperty(stored.getAsJsonObject().get("@upload").getAsString(), request.fileUrls.get(0));
        }
        if (stored.isJsonObject() && stored.getAsJsonObject().has("@detail")
                && !detail(stored.getAsJsonObject().getAsJsonObject("@detail"), reply, request)) {
            return refusal("没有找到该记录");
        }
        page(stored, reply, request);
        return reply;
    }

    // ----- store and videos

    private static final String GOODS = "/user-management/goods/findGoodsByPage";
    private static final String ORDERS = "/user-management/goodsOrder/MyOrderList";
    private static final String VIDEO = "/data-base/video/getVideoByUserNoAndVideoNo";
    private static final String VIDEOS = "/data-base/video/findVideosPageByCon";
    private static final String SMS_TEMPLATES = "/user-management/messageMarket/queryMessageTemplate";
    private static final String SMS_LOG = "/user-management/messageMarket/queryMessagesUseLog";
    private static final String SMS_PACKAGE = "/user-management/messageMarket/queryMessagePackageUseInfo";

    /**
     * The rules of the store, video and SMS paths that the "@" keys cannot say. confirmOrder and
     * sendMessages answer here; the others adjust the request or the data, then return null: the
     * data file answers.
     */
    private JsonElement storeRule(String path, Backend.Request request) {
        switch (path) {
            case "/user-management/goodsOrder/confirmOrder":
                return confirmOrder(request);
            case "/user-management/messageMarket/sendMessages":
                return sendMessages(request);
            case GOODS:
                // the class "ALL" (the list before a class is picked) keeps every class
                if ("ALL".equals(request.string("goodsClassifyNo"))) {
                    request.params.remove("goodsClassifyNo");
                }
                return null;
            case "/data-base/video/saveVideoFabulous": {
                // a user's like of a video is kept and counts once, on the video's count in the list
                JsonArray likes = data(VIDEO).getAsJsonObject().getAsJsonArray("@likes");
                JsonPrimitive like = likeOf(request);
                JsonObject video = video(request.string("videoNo"));
                if (video != null && !likes.contains(like)) {
                    likes.add(like);
                    video.addProperty("fabulous", video.get("fabulous").getAsInt() + 1);
                }
                return null;
            }
            case VIDEO: {
                // the video's count (the list's), whether the requesting user liked it, its author
                JsonObject detail = data(VIDEO).getAsJsonObject();
                JsonObject video = video(request.string("videoNo"));
                if (video != null) {
                    detail.add("fabulous", video.get("fabulous"));
                    detail.getAsJsonObject("video").addProperty("fabulous", detail.getAsJsonArray("@likes")
                            .contains(likeOf(request)) ? 1 : 0);
                    JsonObject author = item(detail.get("@authors"), "authorNo", string(video.get("authorNo")));
                    if (author != null) {
                        detail.add("author", author.deepCopy());
                    }
                }
                return null;
            }
            case "/data-base/video/saveVideoReview": {
                // a comment carries the name and avatar of the user who sends it, and counts in the list
                JsonObject video = video(request.string("videoNo"));
                if (video != null) {
                    video.addProperty("review", video.get("review").getAsInt() + 1);
                }
                JsonObject user = userByNo(request.string("userNo"));
                if (user != null) {
                    request.params.put("userName", user.getAsJsonObject("user").get("name"));
                    request.params.put("userHeadUrl", user.getAsJsonObject("user").get("headimgurl"));
                }
                return null;
            }
            default:
                return null;
        }
    }

    /** The requesting user's like of the video asked for, as "@likes" keeps it. */
    private static JsonPrimitive likeOf(Backend.Request request) {
        return new JsonPrimitive(request.string("userNo") + " " + request.string("videoNo"));
    }

    /** The video of the video list (the share hub's) whose videoNo is given, or null. */
    private JsonObject video(String videoNo) {
        return item(place(data(VIDEOS), null), "videoNo", videoNo);
    }

    /**
     * A new order, first in MyOrderList (which goodsOrder/detail reads): the goods asked for,
     * the count, the buyer's name and phone, unconfirmed (N), made at MyOrderList's currentDate
     * (the stand-in's date for orders) and closing a day later. The reply is its number.
     */
    private JsonElement confirmOrder(Backend.Request request) {
        JsonObject goods = item(place(data(GOODS), null), "medicalGoodsNo", request.string("medicalGoodsNo"));
        if (goods == null) {
            return refusal("没有找到该商品");
        }
        JsonObject orders = data(ORDERS).getAsJsonObject();
        JsonArray list = orders.getAsJsonObject("data").getAsJsonArray("list");
        JsonObject order = blank(list.get(0).getAsJsonObject());
        String number = "CO" + (++serial);
        int count = number(request.string("count"), 1);
        long now = orders.get("currentDate").getAsLong();
        order.addProperty("commOrderNo", number);
        order.addProperty("userNo", request.string("userNo"));
        order.addProperty("payStatus", "N");
        order.addProperty("count", count);
        order.addProperty("money", goods.get("price").getAsDouble() * count);
        order.addProperty("createTime", now);
        order.addProperty("payTime", now);
        order.addProperty("closeOrderTime", now + 24 * 3600 * 1000L);
        order.addProperty("deleteInd", "F");
        order.addProperty("type", "1");
        for (String field : new String[]{"medicalGoodsNo", "title", "goodsUrl"}) {
            order.add(field, goods.get(field));
            order.getAsJsonObject("medicalGoodsEntity").add(field, goods.get(field));
        }
        JsonObject organization = at(data("/user-management/goodsOrder/index"), "data.organizationEntity").getAsJsonObject();
        JsonObject address = order.getAsJsonObject("receivingAddressEntity");
        address.add("organizationName", organization.get("organizationName"));
        address.add("address", organization.get("addressDetails"));
        for (JsonObject buyer : new JsonObject[]{order.getAsJsonObject("goodsOrderEntity"), address}) {
            buyer.add("name", request.params.get("name"));
            buyer.add("phoneNo", request.params.get("phoneNo"));
        }
        first(list, order);
        JsonObject reply = success();
        reply.addProperty("data", number);
        return reply;
    }

    /**
     * A send of an SMS template: logged first in queryMessagesUseLog (发送记录) with the
     * template's number and title, the phones, the count and the time now, and counted on the
     * package (one send more, the count used and no longer remaining).
     */
    private JsonElement sendMessages(Backend.Request request) {
        JsonObject template = item(place(data(SMS_TEMPLATES), null), "shortMessTemlNo", request.string("shortMessTemlNo"));
        if (template == null) {
            return refusal("没有找到该模板");
        }
        JsonArray logs = data(SMS_LOG).getAsJsonObject().getAsJsonArray("shopMessLogs");
        JsonObject log = blank(logs.get(0).getAsJsonObject());
        int count = number(request.string("count"), 0);
        long now = System.currentTimeMillis();
        log.addProperty("messUseLogNo", "MUL" + (++serial));
        log.addProperty("deleteInd", "F");
        log.addProperty("sendStatus", "T");
        log.addProperty("sendType", "1");
        log.add("shortMessTemlNo", template.get("shortMessTemlNo"));
        log.add("shortMessTilte", template.get("shortMessTilte"));
        log.addProperty("userNo", request.string("userNo"));
        log.add("sendPhones", request.params.containsKey("phones") ? request.params.get("phones") : new JsonArray());
        log.addProperty("sendCount", count);
        for (String field : new String[]{"createTime", "sendTime", "updateTime"}) {
            log.addProperty(field, now);
        }
        first(logs, log);
        JsonObject usage = data(SMS_PACKAGE).getAsJsonObject();
        usage.addProperty("sendCount", usage.get("sendCount").getAsInt() + 1);
        usage.addProperty("usedMess", usage.get("usedMess").getAsLong() + count);
        usage.addProperty("remainMess", usage.get("remainMess").getAsLong() - count);
        return success();
    }

    // ----- details

    /**
     * Answers the item asked for: finds, in another path's list, the item whose "key" field is
     * the request's "param" (default: key) and writes its fields into the reply at "into" (a
     * dotted path; default: the reply itself), only the "fields" listed when a list is given.
     * {"of": path, "list": dotted path in that data (default as for "@change")}. False when no
     * item has that key.
     */
    private boolean detail(JsonObject spec, JsonElement reply, Backend.Request request) {
        String key = spec.get("key").getAsString();
        String wanted = request.string(spec.has("param") ? spec.get("param").getAsString() : key);
        JsonElement target = data(spec.get("of").getAsString());
        JsonElement place = target == null ? null : place(target, spec.has("list") ? spec.get("list").getAsString() : null);
        JsonElement into = spec.has("into") ? at(reply, spec.get("into").getAsString()) : reply;
        JsonObject item = item(place, key, wanted);
        if (item == null || into == null || !into.isJsonObject()) {
            return false;
        }
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!spec.has("fields") || spec.getAsJsonArray("fields").contains(new JsonPrimitive(field.getKey()))) {
                into.getAsJsonObject().add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return true;
    }

    /** The item of the list whose field {@code key} is {@code value}, or null. */
    private static JsonObject item(JsonElement list, String key, String value) {
        if (list != null && list.isJsonArray() && value != null) {
            for (JsonElement item : list.getAsJsonArray()) {
                if (keyed(item, key, java.util.Collections.singletonList(value))) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Whether the item's field {@code key} is one of the values; a key "a|b" names either field. */
    private static boolean keyed(JsonElement item, String key, List<String> values) {
        for (String field : key.split("\\|")) {
            if (item.isJsonObject() && values.contains(string(item.getAsJsonObject().get(field)))) {
                return true;
            }
        }
        return false;
    }

    // ----- accounts

    /**
     * The answer of an account path, worked out from the users (and the employee list, the
     * organisations and the business cards); null for other paths, which answer with their data
     * file after the user updates below.
     */
    private JsonElement account(String path, Backend.Request request) {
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
            case "/user-management/userManagement/regist/regist":
                return register(request);
            case "/user-management/accountManagement/resetAccount": {
                if ("true".equals(request.string("resetPassword"))) {
                    for (String userNo : values(request.params.get("resetUserNos"))) {
                        JsonObject employee = userByNo(userNo);
                        if (employee != null) {
                            employee.addProperty("@password", request.string("newPassword"));
                        }
                    }
                }
                return success();
            }
            default:
                break;
        }
        if (user == null) {
            return USER_ANSWERS.contains(path) ? refusal("用户不存在") : null;
        }
        JsonObject fields = user.getAsJsonObject("user");
        switch (path) {
            case "/user-management/userInfo/personalInfoQuery": {
                JsonObject reply = fields.deepCopy();
                reply.addProperty("success", "success");
                return reply;
            }
            case "/user-management/accountManagement/queryMemberInfo": {
                JsonObject reply = success();
                reply.add("userNo", fields.get("userNo"));
                reply.add("userName", fields.get("userName"));
                reply.add("organizationName", user.get("organizationName"));
                reply.add("assigendTime", fields.get("startDate"));
                reply.add("dayCount", user.get("expireTime"));
                return reply;
            }
            case ORGANIZATION: {
                JsonObject reply = withoutMeta(data(ORGANIZATION)).getAsJsonObject();
                String number = string(fields.get("organizationNo"));
                if (!reply.getAsJsonObject("organization").get("organizationNo").getAsString().equals(number)) {
                    if (!organizations.containsKey(number)) {
                        return refusal("机构不存在");
                    }
                    reply.add("organization", organizations.get(number).deepCopy());
                }
                reply.getAsJsonObject("organization").add("approvalStatus", user.get("approvalStatus"));
                reply.add("approvalRemark", user.get("approvalRemark"));
                return reply;
            }
            case CARD: {
                JsonObject reply = success();
                JsonObject card = cards.get(fields.get("userNo").getAsString());
                if (card != null) {
                    for (Map.Entry<String, JsonElement> field : card.entrySet()) {
                        reply.add(field.getKey(), field.getValue());
                    }
                }
                return reply;
            }
            case "/user-management/businessCard/addOrUpdateBusinessCard": {
                // one card per user: a save adds the user's card or changes it, never another's
                String userNo = fields.get("userNo").getAsString();
                JsonObject card = cards.get(userNo);
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("businessCardNo", "BC" + (++serial));
                    card.addProperty("userNo", userNo);
                    card.add("organizationName", user.get("organizationName"));
                    cards.put(userNo, card);
                }
                for (String field : new String[]{"name", "job", "text"}) {
                    if (request.params.containsKey(field)) {
                        card.add(field, request.params.get(field));
                    }
                }
                if (request.params.containsKey("headPicture")) {
                    card.add("headurl", request.params.get("headPicture"));
                }
                JsonObject reply = card.deepCopy();
                reply.addProperty("success", "success");
                return reply;
            }
            default:
                return userUpdate(path, user, request);
        }
    }

    /**
     * Writes the request fields that are user fields onto the requesting user (USER_UPDATES);
     * a certification (uploadUserInfo with an organizationType) also makes the user's
     * organisation, which then awaits approval ("N"). Returns null: the data file answers.
     */
    private JsonElement userUpdate(String path, JsonObject user, Backend.Request request) {
        if (!USER_UPDATES.contains(path) || user == null) {
            return null;
        }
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
        if (request.params.containsKey("organizationType")) {
            JsonObject organization = blank(data(ORGANIZATION).getAsJsonObject().getAsJsonObject("organization"));
            String number = "ORG" + (++serial);
            organization.addProperty("organizationNo", number);
            String[][] names = {{"organizationName", "organizationName"}, {"organizationType", "organizationType"},
                    {"OrganizatonAddress", "organizationAddress"}, {"addressDetails", "addressDetails"},
                    {"medicalLicense", "medicalLicenseUrl"}, {"businessLicense", "businessLicenseUrl"}, {"idCard", "idCardUrl"}};
            for (String[] name : names) {
                if (request.params.containsKey(name[0])) {
                    organization.add(name[1], request.params.get(name[0]));
                }
            }
            organizations.put(number, organization);
            fields.addProperty("organizationNo", number);
            user.add("organizationName", fields.get("organizationName"));
            user.addProperty("approvalStatus", "N");
        }
        return null;
    }

    /**
     * Adds the account of the phone, with the password. A phone that a BOSS added as an employee
     * (the employee list) becomes that employee's account, in the BOSS's organisation and
     * approved; any other phone gets an account without an organisation. Either way it is a first
     * login, and no package.
     */
    private JsonElement register(Backend.Request request) {
        String phone = request.string("phoneNo");
        if (phone == null || userByAccount(phone) != null) {
            return refusal("该手机号已注册");
        }
        JsonObject entry = blank(users.get(0).getAsJsonObject());
        entry.addProperty("@password", request.string("password"));
        JsonObject fields = entry.getAsJsonObject("user");
        fields.addProperty("userNo", "U" + (++serial));
        fields.addProperty("phoneNo", phone);
        fields.addProperty("userName", phone);
        fields.addProperty("deleteInd", "N");
        fields.addProperty("firstLoginFlag", "T");
        JsonObject list = data(EMPLOYEES).getAsJsonObject();
        JsonObject employee = item(list.get("childrenRespEntities"), "phoneNo", phone);
        if (employee != null) {
            JsonObject boss = list.getAsJsonObject("user");
            for (String field : new String[]{"userNo", "userName", "name", "sex", "birthday", "userType"}) {
                fields.add(field, employee.get(field));
            }
            fields.add("nickname", employee.get("name"));
            fields.add("organizationNo", boss.get("organizationNo"));
            fields.add("organizationName", boss.get("organizationName"));
            fields.add("superior", boss.get("userNo"));
            entry.add("organizationName", boss.get("organizationName"));
            entry.addProperty("approvalStatus", "P");
        }
        users.add(entry);
        return success();
    }

    /** Test-only (Backend.setExpireTime): the user's package, top level and in "user". */
    void setExpireTime(String account, int days) {
        JsonObject found = userByAccount(account);
        if (found == null) {
            throw new IllegalArgumentException("no user " + account);
        }
        found.addProperty("expireTime", days);
        found.getAsJsonObject("user").addProperty("expireTime", days);
    }

    private JsonElement login(Backend.Request request) {
        JsonObject found = userByAccount(request.string("userName"));
        if (found == null || !found.get("@password").getAsString().equals(request.string("password"))) {
            return refusal("账号或密码错误");
        }
        JsonObject reply = withoutMeta(found).getAsJsonObject();
        String userNo = found.getAsJsonObject("user").get("userNo").getAsString();
        String token = "token-" + userNo + "-" + (++serial);
        tokens.add(token);
        reply.addProperty("token", token);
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
     * Filters and orders the reply's list ("@filter", "@sort"), then cuts it to the page asked
     * for ("pageNo" counts from 0, "page" and "pageNum" from 1; the size is "pageSize" or
     * "limit", 10 when absent) and sets the page fields the reply has (isLastPage, total...).
     * The list is the one "@list" names, else the list beside an isLastPage field, else the
     * reply's only list.
     */
    private static void page(JsonElement stored, JsonElement reply, Backend.Request request) {
        Map.Entry<JsonObject, String> list = pagedList(stored, reply);
        if (list == null) {
            return;
        }
        filter(stored, list, request);
        sort(stored, list, request);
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
        JsonObject holder = list.getKey();
        String field = list.getValue();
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

    /**
     * The reply's list that paging cuts, as its holder and field: the one "@list" names, else the
     * list beside an isLastPage field, else the reply's only list; null when there is none.
     */
    private static Map.Entry<JsonObject, String> pagedList(JsonElement stored, JsonElement reply) {
        String named = stored.isJsonObject() && stored.getAsJsonObject().has("@list")
                ? stored.getAsJsonObject().get("@list").getAsString() : null;
        JsonObject holder;
        String field;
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
            return null;
        }
        return new java.util.AbstractMap.SimpleEntry<>(holder, field);
    }

    /**
     * Keeps, of the reply's paged list, the items that match the request: "@filter" maps request
     * fields to item fields, and an item stays when its field equals each such request field that
     * is sent and not empty ("~field": contains it).
     */
    private static void filter(JsonElement stored, Map.Entry<JsonObject, String> list, Backend.Request request) {
        if (!stored.isJsonObject() || !stored.getAsJsonObject().has("@filter")) {
            return;
        }
        for (Iterator<JsonElement> it = list.getKey().getAsJsonArray(list.getValue()).iterator(); it.hasNext(); ) {
            JsonElement item = it.next();
            for (Map.Entry<String, JsonElement> rule : stored.getAsJsonObject().getAsJsonObject("@filter").entrySet()) {
                String wanted = request.string(rule.getKey());
                String field = rule.getValue().getAsString();
                String value = item.isJsonObject() ? string(item.getAsJsonObject().get(field.replace("~", ""))) : null;
                if (wanted != null && !wanted.isEmpty() && (value == null
                        || (field.startsWith("~") ? !value.contains(wanted) : !wanted.equals(value)))) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Orders the reply's paged list as "@sort" says: {"request field": "item field"}, by that
     * item field (a number), rising when the request field is ASC and falling when it is DESC.
     */
    private static void sort(JsonElement stored, Map.Entry<JsonObject, String> list, Backend.Request request) {
        if (!stored.isJsonObject() || !stored.getAsJsonObject().has("@sort")) {
            return;
        }
        for (Map.Entry<String, JsonElement> rule : stored.getAsJsonObject().getAsJsonObject("@sort").entrySet()) {
            String order = request.string(rule.getKey());
            if ("ASC".equals(order) || "DESC".equals(order)) {
                String field = rule.getValue().getAsString();
                List<JsonElement> items = new java.util.ArrayList<>();
                list.getKey().getAsJsonArray(list.getValue()).forEach(items::add);
                java.util.Comparator<JsonElement> rising = java.util.Comparator.comparingDouble(
                        item -> item.getAsJsonObject().get(field).getAsDouble());
                items.sort("ASC".equals(order) ? rising : rising.reversed());
                JsonArray sorted = new JsonArray();
                items.forEach(sorted::add);
                list.getKey().add(list.getValue(), sorted);
            }
        }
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
        JsonElement place = place(target, change.has("list") ? change.get("list").getAsString() : null);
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
                if (keyed(item, key, keys)) {
                    it.remove();
                }
            }
            return;
        }
        if (!op.equals("add")) {
            boolean found = false;
            for (JsonElement item : list) {
                if (keyed(item, key, keys)) {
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
        first(list, item);
    }

    /** Puts the item first in the list, in place. */
    private static void first(JsonArray list, JsonElement item) {
        JsonArray rest = new JsonArray();
        rest.addAll(list);
        while (list.size() > 0) {
            list.remove(0);
        }
        list.add(item);
        list.addAll(rest);
    }

    /**
     * The list (or object) in a path's data at the dotted path given ("" is the whole data); by
     * default its "@list", else the list beside isLastPage, else its only list.
     */
    private static JsonElement place(JsonElement target, String listPath) {
        if (listPath == null && target.isJsonObject() && target.getAsJsonObject().has("@list")) {
            listPath = target.getAsJsonObject().get("@list").getAsString();
        }
        if (listPath != null) {
            return listPath.isEmpty() ? target : at(target, listPath);
        }
        JsonObject holder = find(target, "isLastPage");
        JsonObject parent = holder != null ? holder : target.isJsonObject() ? target.getAsJsonObject() : null;
        String field = parent == null ? null : onlyList(parent, holder != null);
        return target.isJsonArray() ? target : field == null ? null : parent.get(field);
    }

    /**
     * Writes the request's fields onto the item: those it has (the session fields token, userNo
     * and domainName, and the "param" field, only when "map" names them), renamed by "map", then
     * "set".
     */
    private static void copy(JsonObject change, Backend.Request request, JsonObject item) {
        JsonObject map = change.has("map") ? change.getAsJsonObject("map") : new JsonObject();
        for (Map.Entry<String, JsonElement> param : request.params.entrySet()) {
            String field = map.has(param.getKey()) ? map.get(param.getKey()).getAsString() : param.getKey();
            boolean session = Arrays.asList("token", "userNo", "domainName").contains(param.getKey());
            // the "param" field names the item, it is not one of its values
            boolean names = change.has("param") && change.get("param").getAsString().equals(param.getKey());
            if (map.has(param.getKey()) || item.has(field) && !session && !names) {
                item.add(field, like(item.get(field), param.getValue()));
            }
        }
        if (change.has("set")) {
            for (Map.Entry<String, JsonElement> set : change.getAsJsonObject("set").entrySet()) {
                item.add(set.getKey(), "{now}".equals(string(set.getValue()))
                        ? new JsonPrimitive(System.currentTimeMillis()) : set.getValue().deepCopy());
            }
        }
    }

    /** The value in the type the item already has there (the query and forms carry only text). */
    private static JsonElement like(JsonElement old, JsonElement value) {
        if (old != null && old.isJsonPrimitive() && value.isJsonPrimitive()) {
            try {
                if (old.getAsJsonPrimitive().isNumber()) {
                    String text = value.getAsString();
                    if (text.matches("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}.*")) {
                        return new JsonPrimitive(millis(text.replace('/', '-')));
                    }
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

    /** A date text ("1991-7-15", "2026-12-20 14:30", seconds too) as its milliseconds. */
    private static long millis(String text) {
        for (String pattern : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"}) {
            try {
                return new java.text.SimpleDateFormat(pattern).parse(text).getTime();
            } catch (java.text.ParseException e) {
                // the next, shorter pattern
            }
        }
        throw new NumberFormatException(text);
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

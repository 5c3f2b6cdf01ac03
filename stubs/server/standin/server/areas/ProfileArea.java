// Stand-in for the app's server (stubs/server): profile records (allergies, conditions), the saved payment card, dependents and account deletion.
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Router;
import standin.server.State;

/**
 * Tables: "allergies" {userID, allergy, reaction}, "conditions" {userID, condition, note},
 * "creditCards" {userID, cardType, last4, ...} (one per user), dependents are "users" rows with
 * parentID. A call acts for the user or one of their dependents (AccountArea.patientOf).
 */
public final class ProfileArea implements Area {

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-profile.json");
        records(r, "allergies", "Allergy", "Allergies", "allergyID", "allergy", "reaction");
        records(r, "conditions", "Condition", "Conditions", "conditionID", "condition", "note");
        r.get("payment/credit-cards/get", ProfileArea::card);
        r.post("payment/credit-cards/remove", ProfileArea::removeCard);
        r.get("jio/getRelationshipList", c -> {
            c.user();
            return Json.data(c.state.settings("profileLists").get("relationships").deepCopy());
        });
        r.get("jio/getDependentUserList", ProfileArea::dependents);
        r.post("jio/createDependentAccount", ProfileArea::createDependent);
        r.post("jio/updateDependentAccountForAdmin", ProfileArea::updateDependent);
        r.post("patients/delete-dependent", ProfileArea::deleteDependents);
        r.post("patients/{patientID}/delete", ProfileArea::deleteAccount);
        r.get("rewards/referral/share", ProfileArea::referralShare);
        r.post("rewards/referral/apply", ProfileArea::applyReferral);
        r.post("rewards/promotion/assign", ProfileArea::assignPromotion);
        r.post("rewards/code/verify", ProfileArea::verifyCode);
        r.get("rewards/{userID}", ProfileArea::rewards);
        r.post("jio/uploadAvatar", ProfileArea::uploadAvatar);
        r.put("files/{name}", ProfileArea::putFile);
        r.get("files/{name}", ProfileArea::getFile);
        r.post("jio/createUserDocument", ProfileArea::createDocument);
        r.post("jio/getUserDocumentList", ProfileArea::documentList);
        r.post("jio/getUserDocument", c -> documentOut(c, document(c, c.require("documentID"))));
        r.post("jio/appendUserDocumentPage", ProfileArea::appendPage);
        r.post("jio/userDocumentPageUploadFinished", ProfileArea::pageUploaded);
        r.post("jio/deleteUserDocumentPages", ProfileArea::deletePages);
        r.post("jio/deleteUserDocument", ProfileArea::deleteDocuments);
    }

    /** jio/getUser{Plural}, addUser{One}, editUser{One}, deleteUser{One} (R1, query parameters). */
    private static void records(Router r, String table, String one, String plural, String idName, String name, String detail) {
        r.post("jio/getUser" + plural, c -> {
            long owner = owner(c);
            JsonArray list = new JsonArray();
            for (JsonObject row : c.state.table(table).where(x -> Json.num(x, "userID") == owner)) {
                JsonObject o = new JsonObject();
                o.addProperty(idName, Json.num(row, "id"));
                o.addProperty(name, Json.str(row, name));
                o.addProperty(detail, Json.str(row, detail));
                list.add(o);
            }
            JsonObject o = Json.ok();
            o.add(table, list);
            return o;
        });
        r.post("jio/addUser" + one, c -> {
            JsonObject row = new JsonObject();
            row.addProperty("userID", owner(c));
            row.addProperty(name, c.require(name));
            row.addProperty(detail, c.param(detail, ""));
            c.state.table(table).insert(row);
            return Json.ok();
        });
        r.post("jio/editUser" + one, c -> {
            JsonObject row = record(c, table, idName);
            synchronized (c.state) {
                row.addProperty(name, c.require(name));
                row.addProperty(detail, c.param(detail, ""));
            }
            return Json.ok();
        });
        r.post("jio/deleteUser" + one, c -> {
            JsonObject row = record(c, table, idName);
            c.state.table(table).removeIf(x -> x == row);
            return Json.ok();
        });
    }

    private static long owner(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("userID");
        return Json.num(asked == null ? user : AccountArea.patientOf(c, user, asked), "id");
    }

    private static JsonObject record(Call c, String table, String idName) {
        long owner = owner(c);
        long id = Long.parseLong(c.require(idName).trim());
        JsonObject row = c.state.table(table).byId(id);
        if (row == null || Json.num(row, "userID") != owner) throw standin.server.Reply.fail(Json.ERR_NOT_FOUND, "Not found: " + idName + " " + id);
        return row;
    }

    /** DataResponse&lt;CardPaymentDetail&gt;: the saved card, or data null when there is none. */
    static Object card(Call c) {
        long owner = owner(c);
        JsonObject card = c.state.table("creditCards").first(x -> Json.num(x, "userID") == owner).orElse(null);
        return Json.data(card == null ? null : Json.without(card, "id", "userID"));
    }

    static Object removeCard(Call c) {
        long owner = owner(c);
        if (c.state.table("creditCards").removeIf(x -> Json.num(x, "userID") == owner) == 0) {
            return Json.fail(Json.ERR_NOT_FOUND, "No saved card");
        }
        return Json.ok();
    }

    /** DataResponse&lt;List&lt;UserProfile&gt;&gt;: the user's dependents. */
    static Object dependents(Call c) {
        long owner = Json.num(c.user(), "id");
        JsonArray list = new JsonArray();
        for (JsonObject u : c.state.table("users").where(x -> Json.num(x, "parentID") == owner)) {
            list.add(AccountArea.profileOf(c.state, u));
        }
        return Json.data(list);
    }

    /** A new user owned by the caller; DataResponse&lt;CreateDependentAccountResponse&gt; {dependentUserID}. */
    static Object createDependent(Call c) {
        JsonObject user = c.user();
        String first = c.param("firstName", "").trim();
        if (first.isEmpty()) return Json.fail(Json.ERR_MISSING, "firstName is required");
        JsonObject d = new JsonObject();
        d.addProperty("parentID", Json.num(user, "id"));
        d.addProperty("anonymous", false);
        fill(c, d);
        d.addProperty("languageCode", Json.str(user, "languageCode"));
        c.state.table("users").insert(d);
        JsonObject data = new JsonObject();
        data.addProperty("dependentUserID", Json.num(d, "id"));
        return Json.data(data);
    }

    /** userID is the dependent being edited (one of the caller's). */
    static Object updateDependent(Call c) {
        JsonObject user = c.user();
        JsonObject d = AccountArea.patientOf(c, user, c.longParam("userID"));
        synchronized (c.state) {
            fill(c, d);
        }
        JsonObject data = new JsonObject();
        data.addProperty("dependentUserID", Json.num(d, "id"));
        return Json.data(data);
    }

    private static void fill(Call c, JsonObject d) {
        for (String k : new String[]{"firstName", "lastName", "gender", "dob", "bloodTypeCode"}) {
            String v = c.param(k);
            if (v != null) d.addProperty(k, v);
        }
        Long relationshipID = c.longParam("relationshipID");
        if (relationshipID == null) return;
        for (JsonElement e : c.state.settings("profileLists").getAsJsonArray("relationships")) {
            if (Json.num(e.getAsJsonObject(), "relationshipID") == relationshipID) d.add("relationship", e.deepCopy());
        }
    }

    /** JSON body {dependentIDs: [..], phoneNumber?, phoneCountryID?}: removes those dependents of the caller. */
    static Object deleteDependents(Call c) {
        JsonObject user = c.user();
        List<Long> ids = new ArrayList<>();
        JsonElement list = c.body().get("dependentIDs");
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsLong());
        if (ids.isEmpty()) return Json.fail(Json.ERR_MISSING, "dependentIDs is required");
        if (!phoneConfirms(c, user)) return Json.fail(Json.ERR_FORBIDDEN, "The phone number does not match this account");
        for (long id : ids) AccountArea.patientOf(c, user, id);
        c.state.table("users").removeIf(u -> ids.contains(Json.num(u, "id")));
        return Json.data(Json.ok());
    }

    // ---- rewards and referral --------------------------------------------------------------------

    /** The user's own referral code (made on first use: "ZDZ" + id). */
    static String referralCode(State state, JsonObject user) {
        synchronized (state) {
            if (Json.str(user, "referralCode") == null) user.addProperty("referralCode", "ZDZ" + Json.num(user, "id"));
            return Json.str(user, "referralCode");
        }
    }

    private static long referralAmount(State state) {
        JsonObject cond = state.settings("rewardCreditCondition").getAsJsonObject("referralCondition");
        return cond == null ? 0 : Json.num(cond, "amount");
    }

    /** UserReferralCodeResponse: the code to share and the texts around it. */
    static Object referralShare(Call c) {
        JsonObject user = c.user();
        String code = referralCode(c.state, user);
        JsonObject d = new JsonObject();
        JsonObject layout = new JsonObject();
        layout.addProperty("desc", "Share your code <b>" + code + "</b>: you both get credit when your friend books.");
        layout.add("iconURL", null);
        d.add("layoutView", layout);
        d.addProperty("isExpired", false);
        d.addProperty("referralCode", code);
        d.addProperty("shareMessage", "Join me on ZaldeZo with my code " + code);
        d.addProperty("longShareMessage", "Join me on ZaldeZo with my code " + code);
        d.addProperty("creditAmount", referralAmount(c.state));
        d.addProperty("language", c.lang());
        return Json.data(d);
    }

    /** The user whose referral code is code (any case), or null. */
    private static JsonObject referrer(Call c, String code) {
        String wanted = code.trim();
        return c.state.table("users").first(u -> wanted.equalsIgnoreCase(Json.str(u, "referralCode"))
                || wanted.equalsIgnoreCase("ZDZ" + Json.num(u, "id")) && !Json.bool(u, "anonymous")).orElse(null);
    }

    /**
     * A friend's code, once per account and never one's own: the user is marked referredBy, and
     * both get the referral credit (users.rewardsCredit). Answer: AssignPromotionCodeToUserResponse.
     */
    static Object applyReferral(Call c) {
        JsonObject user = c.user();
        JsonObject friend = referrer(c, c.require("code"));
        if (friend == null) return Json.fail(Json.ERR_NOT_FOUND, "This referral code is not valid");
        if (friend == user) return Json.fail(Json.ERR_FORBIDDEN, "You cannot use your own referral code");
        if (user.has("referredBy")) return Json.fail(Json.ERR_FORBIDDEN, "A referral code was already used on this account");
        long amount = referralAmount(c.state);
        synchronized (c.state) {
            user.addProperty("referredBy", Json.num(friend, "id"));
            user.addProperty("rewardsCredit", Json.num(user, "rewardsCredit") + amount);
            friend.addProperty("rewardsCredit", Json.num(friend, "rewardsCredit") + amount);
        }
        JsonObject promo = new JsonObject();
        promo.addProperty("userID", Json.num(user, "id"));
        promo.addProperty("title", "Referral from " + Json.str(friend, "firstName"));
        promo.add("promotion", new JsonObject());
        JsonObject o = Json.ok();
        o.add("data", promo);
        return o;
    }

    /** A promotion of the "promotions" table (by code, any case) given to the user once. */
    static Object assignPromotion(Call c) {
        JsonObject user = c.user();
        String code = c.require("promotionCode").trim();
        JsonObject promotion = c.state.table("promotions").first(p -> code.equalsIgnoreCase(Json.str(p, "promotionCode"))).orElse(null);
        if (promotion == null) return Json.fail(Json.ERR_NOT_FOUND, "This promotion code is not valid");
        long uid = Json.num(user, "id");
        long pid = Json.num(promotion, "id");
        JsonObject row = c.state.table("userPromotions").first(p -> Json.num(p, "userID") == uid && Json.num(p, "promotionID") == pid).orElse(null);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userID", uid);
            row.addProperty("promotionID", pid);
            c.state.table("userPromotions").insert(row);
        }
        JsonObject o = Json.ok();
        o.add("data", userPromotion(c.state, row));
        return o;
    }

    private static JsonObject userPromotion(State state, JsonObject row) {
        JsonObject promotion = state.table("promotions").byId(Json.num(row, "promotionID"));
        JsonObject p = promotion.deepCopy();
        p.addProperty("promotionID", Json.num(promotion, "id"));
        JsonObject up = new JsonObject();
        up.addProperty("userPromotionID", Json.num(row, "id"));
        up.addProperty("userID", Json.num(row, "userID"));
        up.addProperty("title", Json.str(promotion, "title"));
        up.add("promotion", p);
        return up;
    }

    /** DataResponse&lt;VerifyRewardCodeResponse&gt;: what a typed code is (a promotion or a friend's referral code). */
    static Object verifyCode(Call c) {
        JsonObject user = c.user();
        String code = c.require("code").trim();
        JsonObject promotion = c.state.table("promotions").first(p -> code.equalsIgnoreCase(Json.str(p, "promotionCode"))).orElse(null);
        JsonObject d = new JsonObject();
        d.addProperty("useLaterMessage", "");
        d.addProperty("noticeMessage", "");
        if (promotion != null) {
            JsonObject up = new JsonObject();
            up.addProperty("title", Json.str(promotion, "title"));
            JsonObject p = promotion.deepCopy();
            p.addProperty("promotionID", Json.num(promotion, "id"));
            up.add("promotion", p);
            d.addProperty("codeType", "PROMOTION");
            d.add("promotionCode", up);
            return Json.data(d);
        }
        JsonObject friend = referrer(c, code);
        if (friend == null || friend == user) return Json.fail(Json.ERR_NOT_FOUND, "This code is not valid");
        JsonObject ref = new JsonObject();
        ref.addProperty("title", "Referral from " + Json.str(friend, "firstName"));
        ref.addProperty("referralCode", referralCode(c.state, friend));
        ref.addProperty("userID", Json.num(friend, "id"));
        ref.addProperty("firstName", Json.str(friend, "firstName"));
        ref.addProperty("lastName", Json.str(friend, "lastName"));
        ref.addProperty("roleType", "PATIENT");
        ref.addProperty("imageURL", "");
        ref.addProperty("maxAmount", referralAmount(c.state));
        d.addProperty("codeType", "REFERRAL");
        d.add("referralCode", ref);
        return Json.data(d);
    }

    /** DataResponse&lt;UserRewardResponse&gt;: the user's promotions and reward credit. */
    static Object rewards(Call c) {
        JsonObject user = AccountArea.patientOf(c, c.user(), c.pathLong("userID"));
        long uid = Json.num(user, "id");
        JsonArray promotions = new JsonArray();
        for (JsonObject row : c.state.table("userPromotions").where(p -> Json.num(p, "userID") == uid)) promotions.add(userPromotion(c.state, row));
        JsonObject credit = new JsonObject();
        credit.addProperty("userID", uid);
        credit.addProperty("totalCreditValue", Json.num(user, "rewardsCredit"));
        credit.addProperty("currencyCode", "VND");
        JsonArray credits = new JsonArray();
        credits.add(credit);
        JsonObject d = new JsonObject();
        d.add("userPromotions", promotions);
        d.add("userVouchers", new JsonArray());
        d.add("userCredits", credits);
        return Json.data(d);
    }

    // ---- stored images: avatars and document pages ----------------------------------------------

    /** Table "files" {name, contentType, base64}: bytes PUT to files/{name}, served back as they came. */
    static String fileUrl(Call c, String name) {
        return c.baseUrl() + "/files/" + name;
    }

    private static void storeFile(State state, String name, String type, byte[] bytes) {
        state.table("files").removeIf(f -> name.equals(Json.str(f, "name")));
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("contentType", type == null || type.isEmpty() ? "image/png" : type);
        f.addProperty("base64", java.util.Base64.getEncoder().encodeToString(bytes));
        state.table("files").insert(f);
    }

    private static JsonObject file(State state, String name) {
        return state.table("files").first(f -> name.equals(Json.str(f, "name"))).orElse(null);
    }

    /** The upload URL of a page (no session: like a storage upload): the bytes of the body. */
    static Object putFile(Call c) {
        byte[] bytes = c.rawBody();
        if (bytes.length == 0) return Json.fail(Json.ERR_MISSING, "empty upload");
        storeFile(c.state, c.pathVar("name"), c.header("Content-Type"), bytes);
        return Json.ok();
    }

    static Object getFile(Call c) {
        JsonObject f = file(c.state, c.pathVar("name"));
        if (f == null) throw standin.server.Reply.status(404, "No such file");
        return new Router.Raw(Json.str(f, "contentType"), java.util.Base64.getDecoder().decode(Json.str(f, "base64")));
    }

    /** Multipart image of the user (or a dependent): stored, the profile's imageURL points at it; message = the URL. */
    static Object uploadAvatar(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("userID");
        JsonObject patient = asked == null ? user : AccountArea.patientOf(c, user, asked);
        ChatArea.Part image = null;
        for (ChatArea.Part part : ChatArea.Part.parse(c.header("Content-Type"), c.rawBody())) {
            if (part.data != null && part.data.length > 0) image = part;
        }
        if (image == null) return Json.fail(Json.ERR_MISSING, "No image");
        String name = "avatar-" + Json.num(patient, "id") + "-" + c.state.newToken().substring(0, 8);
        storeFile(c.state, name, image.contentType, image.data);
        String url = fileUrl(c, name);
        synchronized (c.state) {
            patient.addProperty("imageURL", url);
        }
        return Json.ok(url);
    }

    /** Tables "documents" {userID, title, description, isShared, dateCreated}, "documentPages" {documentID, imageGUID, uploaded}. */
    static Object createDocument(Call c) {
        JsonObject d = new JsonObject();
        d.addProperty("userID", owner(c));
        d.addProperty("title", c.param("title", ""));
        d.addProperty("description", c.param("description", ""));
        d.addProperty("isShared", "1".equals(c.param("isShared")));
        d.addProperty("dateCreated", System.currentTimeMillis());
        c.state.table("documents").insert(d);
        return documentOut(c, d);
    }

    private static JsonObject document(Call c, String documentID) {
        long owner = owner(c);
        JsonObject d;
        try {
            d = c.state.table("documents").byId(Long.parseLong(documentID.trim()));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null || Json.num(d, "userID") != owner) throw standin.server.Reply.fail(Json.ERR_NOT_FOUND, "No such document");
        return d;
    }

    /** The pages of a document whose images arrived (uploaded), oldest first. */
    private static List<JsonObject> pages(State state, long documentID) {
        return state.table("documentPages").where(p -> Json.num(p, "documentID") == documentID && Json.bool(p, "uploaded"));
    }

    private static JsonObject pageOut(Call c, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("documentPageID", Json.num(p, "id"));
        o.addProperty("documentID", Json.num(p, "documentID"));
        o.addProperty("imageGUID", Json.str(p, "imageGUID"));
        o.addProperty("imageUrl", fileUrl(c, Json.str(p, "imageGUID")));
        o.addProperty("thumbUrl", fileUrl(c, Json.str(p, "imageGUID") + "-thumb"));
        return o;
    }

    /** UserDocumentResponse: the document with its pages. */
    static JsonObject documentOut(Call c, JsonObject d) {
        JsonObject o = Json.ok();
        o.addProperty("documentID", Json.num(d, "id"));
        o.addProperty("title", Json.str(d, "title"));
        o.addProperty("description", Json.str(d, "description"));
        JsonArray list = new JsonArray();
        for (JsonObject p : pages(c.state, Json.num(d, "id"))) list.add(pageOut(c, p));
        o.add("documentPages", list);
        return o;
    }

    /** DocumentImageResponse: the patient's documents, newest first, each with its page count and first page's thumbnail. */
    static Object documentList(Call c) {
        long owner = owner(c);
        JsonArray list = new JsonArray();
        List<JsonObject> docs = c.state.table("documents").where(d -> Json.num(d, "userID") == owner);
        docs.sort((a, b) -> Long.compare(Json.num(b, "dateCreated"), Json.num(a, "dateCreated")));
        for (JsonObject d : docs) {
            List<JsonObject> pages = pages(c.state, Json.num(d, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("documentID", Json.num(d, "id"));
            o.addProperty("title", Json.str(d, "title"));
            o.addProperty("description", Json.str(d, "description"));
            o.addProperty("dateCreated", Json.num(d, "dateCreated"));
            o.addProperty("pageCount", pages.size());
            if (pages.isEmpty()) o.add("thumbUrl", null);
            else o.addProperty("thumbUrl", fileUrl(c, Json.str(pages.get(0), "imageGUID") + "-thumb"));
            list.add(o);
        }
        JsonObject o = Json.ok();
        o.add("documents", list);
        return o;
    }

    /** UserDocumentPageResponse: a new page and where to PUT its image and thumbnail. */
    static Object appendPage(Call c) {
        JsonObject d = document(c, c.require("documentID"));
        JsonObject p = new JsonObject();
        p.addProperty("documentID", Json.num(d, "id"));
        p.addProperty("imageGUID", "page-" + c.state.newToken().substring(0, 12));
        p.addProperty("uploaded", false);
        c.state.table("documentPages").insert(p);
        JsonObject o = pageOut(c, p);
        for (java.util.Map.Entry<String, JsonElement> e : Json.ok().entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject page(Call c, long pageID) {
        JsonObject p = c.state.table("documentPages").byId(pageID);
        if (p == null) throw standin.server.Reply.fail(Json.ERR_NOT_FOUND, "No such page");
        document(c, String.valueOf(Json.num(p, "documentID")));
        return p;
    }

    /** The page counts once its image was PUT. */
    static Object pageUploaded(Call c) {
        JsonObject p = page(c, Long.parseLong(c.require("documentPageID").trim()));
        if (file(c.state, Json.str(p, "imageGUID")) == null) return Json.fail(Json.ERR_MISSING, "The page image was not uploaded");
        synchronized (c.state) {
            p.addProperty("uploaded", true);
        }
        return Json.ok();
    }

    /** documentPageIDs: comma-separated; the pages and their images go. */
    static Object deletePages(Call c) {
        List<JsonObject> gone = new ArrayList<>();
        for (String id : c.require("documentPageIDs").split(",")) {
            if (!id.trim().isEmpty()) gone.add(page(c, Long.parseLong(id.trim())));
        }
        for (JsonObject p : gone) {
            String guid = Json.str(p, "imageGUID");
            c.state.table("files").removeIf(f -> Json.str(f, "name").startsWith(guid));
            c.state.table("documentPages").removeIf(x -> x == p);
        }
        return Json.ok();
    }

    /** documentIDs: comma-separated; the documents and their pages go. */
    static Object deleteDocuments(Call c) {
        for (String id : c.require("documentIDs").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject d = document(c, id);
            long docID = Json.num(d, "id");
            c.state.table("documentPages").removeIf(p -> Json.num(p, "documentID") == docID);
            c.state.table("documents").removeIf(x -> x == d);
        }
        return Json.ok();
    }

    /** A deletion's phoneNumber (JSON body, sent when the account has a phone) must be the account's own. */
    private static boolean phoneConfirms(Call c, JsonObject user) {
        JsonElement phone = c.body().get("phoneNumber");
        return phone == null || phone.isJsonNull() || phone.getAsString().equals(Json.str(user, "mobilePhone"));
    }

    /** The account itself (and its dependents) go; its session ends. */
    static Object deleteAccount(Call c) {
        JsonObject user = c.user();
        long id = c.pathLong("patientID");
        if (id != Json.num(user, "id")) return Json.fail(Json.ERR_FORBIDDEN, "permission denied");
        if (!phoneConfirms(c, user)) return Json.fail(Json.ERR_FORBIDDEN, "The phone number does not match this account");
        c.state.table("users").removeIf(u -> Json.num(u, "id") == id || Json.num(u, "parentID") == id);
        c.state.closeSession(c.token());
        return Json.data(Json.ok());
    }
}

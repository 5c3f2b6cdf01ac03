// Stand-in for the app's server (stubs/server): pharmacy endpoints (shop catalogue, cart and checkout; prescription photos, orders, prescriptions, partner pharmacies).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * What the pharmacy screens call (PharmacyRepository, the shop and checkout view models, the
 * prescription, order and partner-pharmacy view models). The catalogue comes from
 * seed-pharmacy.json: categories (a sub-category has "parentID"), brands, products with their
 * varieties (price after tax, stock, maxQuantity, one "default" variety shown in lists) and
 * reviews. Each user has one cart ("pharmacyCarts"); its detail is computed on every call from the
 * items, the chosen promotion and the user's credit (users.rewardsCredit). An order made from the
 * cart ("pharmacyOrders") takes the items out of stock, spends the credit used and empties the
 * cart. Cash and bank transfer orders are placed at once; MoMo and OnePay (ATM) are stand-in
 * gateways that never take money: the payment stays unpaid and no order is made. A prescription
 * photo order stores the uploaded photos as a prescription ("prescriptions", shared with the home
 * badges) and places an order a pharmacist prices later.
 */
public final class PharmacyArea implements Area {

    static final int ERR_OUT_OF_STOCK = 300001;
    static final int ERR_QUANTITY_LIMIT = 300002;
    static final int ERR_NOT_DELIVERABLE = 300003;
    static final int ERR_PAYMENT = 300004;

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-pharmacy.json");
        // The learn-more screen reads two mobile sites the home area serves.
        JsonObject sites = state.settings("mobileSites");
        if (!sites.has("MOBILE_PHARMACY_ABOUT")) sites.addProperty("MOBILE_PHARMACY_ABOUT", "https://www.zaldezo.example/mobile/pharmacy/about");
        if (!sites.has("MOBILE_PHARMACY_PROCESS")) sites.addProperty("MOBILE_PHARMACY_PROCESS", "https://www.zaldezo.example/mobile/pharmacy/process");
        // catalogue
        r.get("phar/categories", PharmacyArea::categoriesAndBanners);
        r.get("phar/categories/by-hot-product", PharmacyArea::hotCategory);
        r.get("phar/categories/drugs", c -> Json.data(categoryJson(c, category(c, Json.num(settings(c), "drugCategoryID")))));
        r.get("phar/categories/{id}", c -> Json.data(categoryJson(c, category(c, c.pathLong("id")))));
        r.get("phar/brands/by-hot-product", c -> Json.data(brandsOf(c, productsIn(c, categoryIDs(c), true))));
        r.get("phar/brands/by-categories", c -> Json.data(brandsOf(c, productsIn(c, categoryIDs(c), false))));
        r.get("phar/products/all-brand-search", c -> Json.data(brandsOf(c, matching(c, c.param("searchProduct")))));
        r.get("phar/products/hot-products", c -> productPage(c, productsIn(c, categoryIDs(c), true)));
        r.get("phar/products/search-by-category", c -> productPage(c, productsIn(c, categoryIDs(c), false)));
        r.get("phar/products/search-by-category%20", c -> productPage(c, productsIn(c, categoryIDs(c), false)));
        r.get("phar/products/search", c -> productPage(c, matching(c, c.param("keyword"))));
        r.get("phar/products/search-simple", c -> productPage(c, matching(c, c.param("keyword"))));
        r.get("phar/products/get-suggestion", PharmacyArea::suggestions);
        r.get("phar/products/avg-rating", PharmacyArea::averageRating);
        r.get("phar/products/product-review/{id}", PharmacyArea::reviews);
        r.get("phar/products/{id}", c -> Json.data(productJson(c, product(c, c.pathLong("id")))));
        // cart
        r.get("phar/cart", PharmacyArea::cartOverview);
        r.get("phar/cart-detail", c -> Json.data(cartDetail(c, cartById(c), Boolean.TRUE.equals(c.boolParam("excludeOutOfStockItems")))));
        r.post("phar/cart/item", c -> changeItem(c, true));
        r.put("phar/cart/item", c -> changeItem(c, false));
        r.delete("phar/cart/item", PharmacyArea::removeItem);
        r.delete("phar/cart/items", PharmacyArea::removeItems);
        r.get("phar/credit", PharmacyArea::credit);
        r.post("phar/order/credit/apply", c -> useCredit(c, true));
        r.post("phar/order/credit/unapply", c -> useCredit(c, false));
        r.post("phar/order/voucher-or-promotion/apply", PharmacyArea::applyPromotion);
        r.post("phar/order/voucher-or-promotion/unapply", PharmacyArea::removePromotion);
        // checkout
        r.get("phar/order/delivery-time", PharmacyArea::deliveryTime);
        r.get("phar/v2/order/payment-type", c -> Json.data(settings(c).get("paymentOptions").deepCopy()));
        r.post("phar/order/create-from-cart", PharmacyArea::createOrderFromCart);
        r.post("phar/order/capture-momo", c -> createGatewayPayment(c, "MOMO"));
        r.post("phar/order/pay", c -> createGatewayPayment(c, "ATM"));
        r.get("phar/order/momo-prepaid-status", PharmacyArea::paymentStatus);
        r.get("phar/order/onepay-status", PharmacyArea::paymentStatus);
        // prescriptions and orders
        r.get("pharmacy/getPrescriptionImagesUploadURL", PharmacyArea::uploadUrls);
        r.put("pharmacy/prescription-uploads/{guid}", PharmacyArea::receiveUpload);
        r.get("pharmacy/prescription-uploads/{guid}", PharmacyArea::uploadInfo);
        r.post("pharmacy/create-order-by-prescription", PharmacyArea::createOrderByPrescription);
        r.get("pharmacy/orders", PharmacyArea::orders);
        r.get("pharmacy/orders/{id}", c -> Json.data(orderJson(c, order(c, c.pathLong("id")))));
        r.get("pharmacy/prescriptions", PharmacyArea::prescriptions);
        r.get("pharmacy/prescriptions/{id}", PharmacyArea::prescription);
        r.get("pharmacy/configuration/pharmacy_delivery_area", c -> {
            c.user();
            return Json.data(settings(c).get("deliveryCenter").deepCopy());
        });
        // pharmacy warehouses (home screen; the chosen code goes back in PATCH patients/{id}/setting)
        r.get("pharmacy/location", PharmacyArea::locations);
        // partner pharmacies
        r.get("phar/partner/partner-leaflet", c -> Json.data(settings(c).get("partnerLeaflet").deepCopy()));
        r.get("JioPartnerPharmacy/partners/v-mobile/info", PharmacyArea::partners);
        r.get("JioPartnerPharmacy/partners/v-mobile/get-location-district-info", PharmacyArea::districts);
    }

    /** PharmacyLocation list of the asked type (ONL: online shop warehouses). */
    static Object locations(Call c) {
        c.user();
        String type = c.param("type", "ONL");
        JsonArray out = new JsonArray();
        for (JsonObject l : c.state.table("pharmacyLocations").where(x -> type.equals(Json.str(x, "locationType")))) {
            JsonObject o = Json.without(l, "id");
            o.addProperty("locationID", Json.num(l, "id"));
            out.add(o);
        }
        return Json.data(out);
    }

    // ---- shared helpers ---------------------------------------------------------------------

    static JsonObject settings(Call c) {
        return c.state.settings("pharmacySettings");
    }

    /** A text of the area in the caller's language (English when the language has none). */
    static String text(Call c, String key) {
        JsonObject texts = settings(c).getAsJsonObject("texts");
        JsonObject t = texts.has(key) ? texts.getAsJsonObject(key) : null;
        if (t == null) return key;
        String lang = c.lang();
        return t.has(lang) ? t.get(lang).getAsString() : t.get("en").getAsString();
    }

    static String currency(Call c) {
        return Json.str(settings(c), "currency");
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0.0;
    }

    private static List<Long> longs(Call c, String name) {
        List<Long> out = new ArrayList<>();
        for (String v : c.params(name)) {
            for (String part : v.split(",")) {
                String p = part.trim();
                if (!p.isEmpty()) {
                    try {
                        out.add(Long.parseLong(p));
                    } catch (NumberFormatException e) {
                        throw Reply.status(400, "Bad number " + name + "=" + p);
                    }
                }
            }
        }
        return out;
    }

    // ---- catalogue -------------------------------------------------------------------------

    static JsonObject category(Call c, long id) {
        JsonObject cat = c.state.table("pharmacyCategories").byId(id);
        if (cat == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "category_not_found"));
        return cat;
    }

    /** Category: epCategoryID, name, icons, isOTC, gradient and its sub-categories. */
    static JsonObject categoryJson(Call c, JsonObject cat) {
        JsonObject o = new JsonObject();
        long id = Json.num(cat, "id");
        o.addProperty("epCategoryID", id);
        o.addProperty("name", Json.str(cat, "name"));
        o.add("bannerUrl", cat.get("bannerUrl"));
        o.add("iconUrl", cat.get("iconUrl"));
        o.add("isOTC", cat.get("isOTC"));
        o.add("linearGradient", cat.get("linearGradient"));
        JsonArray subs = new JsonArray();
        for (JsonObject s : c.state.table("pharmacyCategories").where(x -> Json.num(x, "parentID") == id)) {
            subs.add(categoryJson(c, s));
        }
        o.add("subCategories", subs);
        return o;
    }

    /** PharmacyCategoriesAndBanners: the top-level categories and the banners. */
    static Object categoriesAndBanners(Call c) {
        JsonObject s = settings(c);
        JsonObject o = new JsonObject();
        o.addProperty("title", Json.str(s, "categoriesTitle"));
        o.add("bannerInfos", s.get("banners").deepCopy());
        JsonArray cats = new JsonArray();
        for (JsonObject cat : c.state.table("pharmacyCategories").where(x -> Json.num(x, "parentID") == 0)) {
            cats.add(categoryJson(c, cat));
        }
        o.add("categories", cats);
        o.add("autoRotate", s.get("autoRotate"));
        o.add("autoRotateTime", s.get("autoRotateTime"));
        return Json.data(o);
    }

    /** Category "Hot products": its sub-categories are the categories that hold a hot product. */
    static Object hotCategory(Call c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject p : c.state.table("pharmacyProducts").where(p -> Json.bool(p, "hot"))) {
            for (JsonElement e : p.getAsJsonArray("categoryIDs")) {
                JsonObject cat = c.state.table("pharmacyCategories").byId(e.getAsLong());
                if (cat != null && Json.num(cat, "parentID") == 0) ids.add(e.getAsLong());
            }
        }
        JsonObject o = new JsonObject();
        o.add("epCategoryID", JsonNull.INSTANCE);
        o.addProperty("name", text(c, "hot_products"));
        JsonArray subs = new JsonArray();
        for (long id : ids) {
            JsonObject sub = categoryJson(c, category(c, id));
            sub.add("subCategories", new JsonArray());
            subs.add(sub);
        }
        o.add("subCategories", subs);
        return Json.data(o);
    }

    static List<Long> categoryIDs(Call c) {
        return longs(c, "categoryIDs");
    }

    static JsonObject product(Call c, long id) {
        JsonObject p = c.state.table("pharmacyProducts").byId(id);
        if (p == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "product_not_found"));
        return p;
    }

    /** Products in any of the categories (all when none are given), only hot ones when hotOnly. */
    static List<JsonObject> productsIn(Call c, List<Long> categoryIDs, boolean hotOnly) {
        return c.state.table("pharmacyProducts").where(p -> {
            if (hotOnly && !Json.bool(p, "hot")) return false;
            if (categoryIDs.isEmpty()) return true;
            for (JsonElement e : p.getAsJsonArray("categoryIDs")) {
                if (categoryIDs.contains(e.getAsLong())) return true;
            }
            return false;
        });
    }

    /** Products whose name, a variety's name or the brand contains the keyword (all for none). */
    static List<JsonObject> matching(Call c, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return c.state.table("pharmacyProducts").where(p -> {
            if (k.isEmpty()) return true;
            if (Json.str(p, "name").toLowerCase(Locale.ROOT).contains(k)) return true;
            JsonObject brand = c.state.table("pharmacyBrands").byId(Json.num(p, "brandID"));
            if (brand != null && Json.str(brand, "name").toLowerCase(Locale.ROOT).contains(k)) return true;
            for (JsonElement v : p.getAsJsonArray("varieties")) {
                if (Json.str(v.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(k)) return true;
            }
            return false;
        });
    }

    static JsonArray brandsOf(Call c, List<JsonObject> products) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject p : products) ids.add(Json.num(p, "brandID"));
        JsonArray out = new JsonArray();
        for (long id : ids) {
            JsonObject b = c.state.table("pharmacyBrands").byId(id);
            if (b != null) out.add(brandJson(b));
        }
        return out;
    }

    static JsonObject brandJson(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("epBrandID", Json.num(b, "id"));
        o.addProperty("name", Json.str(b, "name"));
        return o;
    }

    static JsonObject defaultVariety(JsonObject product) {
        JsonObject first = null;
        for (JsonElement e : product.getAsJsonArray("varieties")) {
            JsonObject v = e.getAsJsonObject();
            if (first == null) first = v;
            if (Json.bool(v, "default")) return v;
        }
        return first;
    }

    /** The product and variety of a productVarietyID, or null. */
    static JsonObject[] variety(Call c, long varietyID) {
        for (JsonObject p : c.state.table("pharmacyProducts").all()) {
            for (JsonElement e : p.getAsJsonArray("varieties")) {
                if (Json.num(e.getAsJsonObject(), "productVarietyID") == varietyID) {
                    return new JsonObject[]{p, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    static boolean outOfStock(JsonObject variety) {
        return Json.num(variety, "stock") <= 0;
    }

    /** ProductVariety as the app reads it. */
    static JsonObject varietyJson(Call c, JsonObject product, JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("productID", Json.num(product, "id"));
        o.addProperty("productVarietyID", Json.num(v, "productVarietyID"));
        o.addProperty("name", Json.str(v, "name"));
        o.add("isOTC", product.get("isOTC"));
        o.addProperty("defaultValue", Json.bool(v, "default") ? 1 : 0);
        o.addProperty("priceAfterTax", dbl(v, "price"));
        JsonArray images = new JsonArray();
        String base = "https://img.example/pharmacy/products/" + Json.num(v, "productVarietyID");
        for (String size : new String[]{"S", "L"}) {
            JsonObject img = new JsonObject();
            img.addProperty("url", base + "-" + size.toLowerCase(Locale.ROOT) + ".png");
            img.addProperty("size", size);
            images.add(img);
        }
        o.add("images", images);
        o.addProperty("packingSpecificationDes", Json.str(v, "packing"));
        JsonObject brand = c.state.table("pharmacyBrands").byId(Json.num(product, "brandID"));
        o.addProperty("brandName", brand == null ? null : Json.str(brand, "name"));
        o.add("brand", brand == null ? JsonNull.INSTANCE : brandJson(brand));
        o.add("madeIn", product.get("madeIn"));
        o.add("description", product.get("description"));
        o.add("ingredient", product.get("ingredient"));
        o.add("direction", product.get("direction"));
        o.add("drugFacts", product.get("drugFacts"));
        o.add("savingPercent", v.get("savingPercent"));
        o.addProperty("currency", currency(c));
        o.add("countPackaging", v.get("countPackaging"));
        o.addProperty("outOfStock", outOfStock(v));
        o.add("maxQuantity", v.get("maxQuantity"));
        o.addProperty("isGift", false);
        o.addProperty("isFeatured", Json.bool(product, "featured"));
        return o;
    }

    /** Product: its varieties and the pharmacy hotline. */
    static JsonObject productJson(Call c, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("epProductID", Json.num(p, "id"));
        o.addProperty("name", Json.str(p, "name"));
        o.add("isOTC", p.get("isOTC"));
        JsonArray vs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("varieties")) vs.add(varietyJson(c, p, e.getAsJsonObject()));
        o.add("productVarieties", vs);
        o.addProperty("hotline", Json.str(settings(c), "hotline"));
        return o;
    }

    /**
     * DataResponse&lt;ProductList&gt; of the products' default varieties, filtered by brandIDs,
     * sorted by price when nameSort=price and a direction is given, paged by offset and limit.
     */
    static Object productPage(Call c, List<JsonObject> products) {
        List<Long> brandIDs = longs(c, "brandIDs");
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject p : products) {
            if (!brandIDs.isEmpty() && !brandIDs.contains(Json.num(p, "brandID"))) continue;
            rows.add(new JsonObject[]{p, defaultVariety(p)});
        }
        String direction = c.param("direction");
        if ("price".equalsIgnoreCase(c.param("nameSort", "")) || direction != null) {
            Comparator<JsonObject[]> byPrice = Comparator.comparingDouble(r -> dbl(r[1], "price"));
            if (direction != null) rows.sort("DESC".equalsIgnoreCase(direction) ? byPrice.reversed() : byPrice);
        }
        int offset = c.intParam("offset") == null ? 0 : Math.max(0, c.intParam("offset"));
        int limit = c.intParam("limit") == null ? rows.size() : Math.max(0, c.intParam("limit"));
        JsonArray records = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            records.add(varietyJson(c, rows.get(i)[0], rows.get(i)[1]));
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalRecord", rows.size());
        list.addProperty("offset", offset);
        list.addProperty("limit", limit);
        list.add("records", records);
        return Json.data(list);
    }

    /** Other products of the same top-level categories. */
    static Object suggestions(Call c) {
        JsonObject p = product(c, Long.parseLong(c.require("productID")));
        Set<Long> tops = new LinkedHashSet<>();
        for (JsonElement e : p.getAsJsonArray("categoryIDs")) {
            JsonObject cat = c.state.table("pharmacyCategories").byId(e.getAsLong());
            if (cat != null && Json.num(cat, "parentID") == 0) tops.add(e.getAsLong());
        }
        List<JsonObject> others = productsIn(c, new ArrayList<>(tops), false);
        others.removeIf(x -> Json.num(x, "id") == Json.num(p, "id"));
        return productPage(c, others);
    }

    static Object averageRating(Call c) {
        long productID = Long.parseLong(c.require("productID"));
        List<JsonObject> rs = c.state.table("pharmacyReviews").where(x -> Json.num(x, "productID") == productID);
        if (rs.isEmpty()) return Json.data(JsonNull.INSTANCE);
        double sum = 0;
        for (JsonObject x : rs) sum += dbl(x, "rating");
        return Json.data(Math.round(sum / rs.size() * 10) / 10.0);
    }

    /** ProductReviewList, newest first. */
    static Object reviews(Call c) {
        long productID = c.pathLong("id");
        List<JsonObject> rs = c.state.table("pharmacyReviews").where(x -> Json.num(x, "productID") == productID);
        rs.sort(Comparator.comparing((JsonObject x) -> Json.str(x, "dateCreated")).reversed());
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? rs.size() : c.intParam("limit");
        JsonArray records = new JsonArray();
        for (int i = offset; i < rs.size() && i < offset + limit; i++) {
            JsonObject x = rs.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("epProductID", productID);
            o.addProperty("review", Json.str(x, "review"));
            o.addProperty("dateCreated", Json.str(x, "dateCreated"));
            o.add("rating", x.get("rating"));
            JsonObject u = new JsonObject();
            u.addProperty("firstName", Json.str(x, "firstName"));
            u.addProperty("lastName", Json.str(x, "lastName"));
            u.addProperty("fullName", Json.str(x, "firstName") + " " + Json.str(x, "lastName"));
            u.add("avatar", JsonNull.INSTANCE);
            o.add("user", u);
            records.add(o);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalRecord", rs.size());
        list.addProperty("offset", offset);
        list.addProperty("limit", limit);
        list.add("records", records);
        return Json.data(list);
    }

    // ---- cart -------------------------------------------------------------------------------

    /** The user's cart, made on first use. */
    static JsonObject cartOf(Call c, JsonObject user) {
        long userID = Json.num(user, "id");
        State.Table carts = c.state.table("pharmacyCarts");
        return carts.first(x -> Json.num(x, "userID") == userID).orElseGet(() -> {
            JsonObject cart = new JsonObject();
            cart.addProperty("userID", userID);
            cart.addProperty("cartID", UUID.randomUUID().toString());
            cart.add("items", new JsonArray());
            cart.addProperty("nextItemID", 1);
            cart.addProperty("useCredit", false);
            cart.add("promotionID", JsonNull.INSTANCE);
            return carts.insert(cart);
        });
    }

    /** The caller's cart named by cartID; another user's or an unknown cart is refused. */
    static JsonObject cartById(Call c) {
        JsonObject user = c.user();
        String cartID = c.require("cartID");
        JsonObject cart = cartOf(c, user);
        if (!cartID.equals(Json.str(cart, "cartID"))) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "cart_not_found"));
        return cart;
    }

    static int quantityOf(JsonObject cart) {
        int n = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) n += (int) Json.num(e.getAsJsonObject(), "quantity");
        return n;
    }

    /** CartOverview: the cart's id and how many pieces it holds. */
    static Object cartOverview(Call c) {
        JsonObject user = c.user();
        JsonObject cart = cartOf(c, user);
        JsonObject o = new JsonObject();
        o.addProperty("cartID", Json.str(cart, "cartID"));
        o.addProperty("numberOfItems", quantityOf(cart));
        o.add("promotionCode", JsonNull.INSTANCE);
        o.add("promotionID", cart.get("promotionID"));
        o.add("promotionProgramID", JsonNull.INSTANCE);
        o.addProperty("userID", Json.num(user, "id"));
        return Json.data(o);
    }

    /**
     * CartDetail: the items and the amounts. subTotal sums price x quantity of the items in stock;
     * shipping is free from freeShippingFrom on; the promotion takes its percent of the subtotal
     * (at most maxAmount); used credit covers what is left, up to the user's credit.
     */
    static JsonObject cartDetail(Call c, JsonObject cart, boolean excludeSoldOut) {
        JsonObject s = settings(c);
        JsonObject user = c.state.table("users").byId(Json.num(cart, "userID"));
        JsonArray items = new JsonArray();
        double subTotal = 0;
        int count = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject[] pv = variety(c, Json.num(item, "productVarietyID"));
            if (pv == null) continue;
            boolean soldOut = outOfStock(pv[1]);
            if (soldOut && excludeSoldOut) continue;
            int q = (int) Json.num(item, "quantity");
            JsonObject o = new JsonObject();
            o.addProperty("cartID", Json.str(cart, "cartID"));
            o.addProperty("cartItemID", Json.num(item, "cartItemID"));
            o.add("productVariety", varietyJson(c, pv[0], pv[1]));
            o.addProperty("quantity", q);
            items.add(o);
            if (!soldOut) {
                subTotal += dbl(pv[1], "price") * q;
                count += q;
            }
        }
        double shipping = subTotal == 0 || subTotal >= dbl(s, "freeShippingFrom") ? 0 : dbl(s, "shippingFee");
        JsonObject discount = null;
        double discountAmount = 0;
        if (cart.has("promotionID") && !cart.get("promotionID").isJsonNull()) {
            JsonObject promo = c.state.table("pharmacyPromotions").byId(cart.get("promotionID").getAsLong());
            if (promo != null) {
                discountAmount = Math.min(Math.round(subTotal * dbl(promo, "percent") / 100.0), dbl(promo, "maxAmount"));
                discount = new JsonObject();
                discount.addProperty("amount", discountAmount);
                discount.addProperty("name", Json.str(promo, "name"));
            }
        }
        double credit = 0;
        if (Json.bool(cart, "useCredit") && user != null) {
            credit = Math.max(0, Math.min(dbl(user, "rewardsCredit"), subTotal + shipping - discountAmount));
        }
        JsonObject o = new JsonObject();
        o.addProperty("userID", Json.num(cart, "userID"));
        o.addProperty("cartID", Json.str(cart, "cartID"));
        o.add("cartItems", items);
        o.addProperty("creditAmount", credit);
        o.addProperty("subscriptionCreditAmount", 0.0);
        o.addProperty("jioRewardAmount", 0.0);
        o.addProperty("taxAmount", 0.0);
        o.add("discount", discount == null ? JsonNull.INSTANCE : discount);
        o.add("location", JsonNull.INSTANCE);
        o.addProperty("numberOfItems", count);
        o.addProperty("membership", false);
        o.addProperty("premium", false);
        o.add("jioSaving", JsonNull.INSTANCE);
        o.addProperty("shipping", shipping);
        o.addProperty("subTotal", subTotal);
        o.addProperty("currency", currency(c));
        o.addProperty("shippingInfo", String.format(Locale.ROOT, text(c, "shipping_info"), dbl(s, "freeShippingFrom"), currency(c)));
        o.addProperty("tax", 0.0);
        o.addProperty("total", Math.max(0, subTotal + shipping - discountAmount - credit));
        return o;
    }

    private static JsonObject itemOf(JsonObject cart, long varietyID) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (Json.num(e.getAsJsonObject(), "productVarietyID") == varietyID) return e.getAsJsonObject();
        }
        return null;
    }

    /** The quantity must be in stock and within the variety's maxQuantity. */
    private static void checkQuantity(Call c, JsonObject variety, int quantity) {
        if (outOfStock(variety)) throw Reply.fail(ERR_OUT_OF_STOCK, text(c, "out_of_stock"));
        if (variety.has("maxQuantity") && !variety.get("maxQuantity").isJsonNull() && quantity > variety.get("maxQuantity").getAsInt()) {
            throw Reply.fail(ERR_QUANTITY_LIMIT, String.format(text(c, "quantity_limit"), variety.get("maxQuantity").getAsInt()));
        }
        if (quantity > Json.num(variety, "stock")) {
            throw Reply.fail(ERR_QUANTITY_LIMIT, String.format(text(c, "quantity_limit"), Json.num(variety, "stock")));
        }
    }

    /** POST adds quantity to the variety's row (a new row when absent); PUT sets the quantity. */
    static Object changeItem(Call c, boolean add) {
        synchronized (c.state) {
            JsonObject cart = cartById(c);
            long varietyID = Long.parseLong(c.require("productVarietyID"));
            int quantity = Integer.parseInt(c.require("quantity").trim());
            if (quantity < 1) throw Reply.status(400, "Bad number quantity=" + quantity);
            JsonObject[] pv = variety(c, varietyID);
            if (pv == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "product_not_found"));
            JsonObject item = itemOf(cart, varietyID);
            int newQuantity = add && item != null ? (int) Json.num(item, "quantity") + quantity : quantity;
            checkQuantity(c, pv[1], newQuantity);
            if (item == null) {
                item = new JsonObject();
                long id = Json.num(cart, "nextItemID");
                cart.addProperty("nextItemID", id + 1);
                item.addProperty("cartItemID", id);
                item.addProperty("productVarietyID", varietyID);
                cart.getAsJsonArray("items").add(item);
            }
            item.addProperty("quantity", newQuantity);
            return Json.ok();
        }
    }

    static Object removeItem(Call c) {
        synchronized (c.state) {
            JsonObject cart = cartById(c);
            long varietyID = Long.parseLong(c.require("productVarietyID"));
            removeVarieties(cart, Arrays.asList(varietyID));
            return Json.ok();
        }
    }

    static Object removeItems(Call c) {
        synchronized (c.state) {
            JsonObject cart = cartById(c);
            removeVarieties(cart, longs(c, "productVarietyIDs"));
            return Json.ok();
        }
    }

    private static void removeVarieties(JsonObject cart, List<Long> varietyIDs) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (!varietyIDs.contains(Json.num(e.getAsJsonObject(), "productVarietyID"))) kept.add(e);
        }
        cart.add("items", kept);
    }

    /** UserCredit: the user's reward credit, spendable on pharmacy orders. */
    static Object credit(Call c) {
        JsonObject user = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("userID", Json.num(user, "id"));
        o.addProperty("totalCreditValue", dbl(user, "rewardsCredit"));
        o.addProperty("currencyCode", currency(c));
        o.add("message", JsonNull.INSTANCE);
        return Json.data(o);
    }

    static Object useCredit(Call c, boolean use) {
        synchronized (c.state) {
            JsonObject cart = cartById(c);
            if (use && dbl(c.user(), "rewardsCredit") <= 0) throw Reply.fail(Json.ERR_FORBIDDEN, text(c, "no_credit"));
            cart.addProperty("useCredit", use);
            return Json.ok();
        }
    }

    /** A pharmacy promotion by code or id goes on the cart (vouchers of other services do not). */
    static Object applyPromotion(Call c) {
        synchronized (c.state) {
            JsonObject cart = cartById(c);
            String code = c.param("promotionCode");
            Long promotionID = c.longParam("promotionID");
            JsonObject promo = c.state.table("pharmacyPromotions").first(p ->
                    (code != null && code.equalsIgnoreCase(Json.str(p, "promotionCode")))
                            || (promotionID != null && promotionID == Json.num(p, "promotionID"))).orElse(null);
            if (promo == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "promotion_invalid"));
            cart.addProperty("promotionID", Json.num(promo, "id"));
            return Json.ok();
        }
    }

    static Object removePromotion(Call c) {
        synchronized (c.state) {
            cartById(c).add("promotionID", JsonNull.INSTANCE);
            return Json.ok();
        }
    }

    // ---- checkout -------------------------------------------------------------------------

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** "2H", "24H", "48H" or "NO" for an address, by its distance from the delivery centre. */
    static String deliveryKind(Call c, double lat, double lng) {
        JsonObject s = settings(c);
        JsonObject centre = s.getAsJsonObject("deliveryCenter");
        double d = km(dbl(centre, "latitude"), dbl(centre, "longitude"), lat, lng);
        if (d <= dbl(s, "twoHourRadiusKm")) return "2H";
        if (d <= dbl(s, "sameDayRadiusKm")) return "24H";
        if (d <= dbl(s, "nextDayRadiusKm")) return "48H";
        return "NO";
    }

    /**
     * DeliveryTimeResponse: supportInfo by distance and the delivery slots (s1 "yyyy-MM-dd,slot"
     * for the order, s2 "EEE dd/MM, slot" for display). A 2-hour address gets today's slots that
     * start at least two hours from now and the next days'; 24H starts tomorrow, 48H the day after.
     */
    static Object deliveryTime(Call c) {
        c.user();
        Double lat = c.doubleParam("lat");
        Double lng = c.doubleParam("lng");
        if (lat == null || lng == null) throw Reply.fail(Json.ERR_MISSING, text(c, "address_missing"));
        String kind = deliveryKind(c, lat, lng);
        JsonObject o = new JsonObject();
        o.addProperty("supportInfo", kind);
        if ("NO".equals(kind)) {
            o.addProperty("cause", text(c, "not_deliverable"));
            o.add("timeInfo", new JsonArray());
            return Json.data(o);
        }
        o.addProperty("cause", "2H".equals(kind) ? null : text(c, "24H".equals(kind) ? "delivery_24h" : "delivery_48h"));
        o.add("timeInfo", slots(c, "2H".equals(kind) ? 0 : "24H".equals(kind) ? 1 : 2));
        return Json.data(o);
    }

    static JsonArray slots(Call c, int firstDay) {
        JsonObject s = settings(c);
        TimeZone tz = TimeZone.getTimeZone(Json.str(s, "timezone"));
        Locale locale = "vi".equals(c.lang()) ? new Locale("vi") : Locale.ENGLISH;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        SimpleDateFormat shown = new SimpleDateFormat("EEE dd/MM", locale);
        day.setTimeZone(tz);
        shown.setTimeZone(tz);
        Calendar now = Calendar.getInstance(tz);
        int earliestHour = now.get(Calendar.HOUR_OF_DAY) + 2;
        JsonArray out = new JsonArray();
        int days = (int) Json.num(s, "deliveryDays");
        for (int d = firstDay; d < firstDay + days; d++) {
            Calendar date = (Calendar) now.clone();
            date.add(Calendar.DAY_OF_MONTH, d);
            for (JsonElement e : s.getAsJsonArray("deliverySlots")) {
                String slot = e.getAsString();
                int startHour = Integer.parseInt(slot.substring(0, 2));
                if (d == 0 && startHour < earliestHour) continue;
                JsonObject t = new JsonObject();
                t.addProperty("s1", day.format(date.getTime()) + "," + slot);
                t.addProperty("s2", shown.format(date.getTime()) + ", " + slot);
                out.add(t);
            }
        }
        return out;
    }

    static JsonObject paymentOption(Call c, String type) {
        for (JsonElement e : settings(c).getAsJsonArray("paymentOptions")) {
            if (type != null && type.equals(Json.str(e.getAsJsonObject(), "paymentType"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The cart ready for an order: not empty, nothing sold out, the address deliverable. */
    static JsonObject checkoutCart(Call c, JsonObject cart, Double lat, Double lng, String address) {
        if (cart.getAsJsonArray("items").size() == 0) throw Reply.fail(ERR_PAYMENT, text(c, "cart_empty"));
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject[] pv = variety(c, Json.num(e.getAsJsonObject(), "productVarietyID"));
            if (pv == null || outOfStock(pv[1])) throw Reply.fail(ERR_OUT_OF_STOCK, text(c, "cart_has_sold_out"));
        }
        if (address == null || address.trim().isEmpty() || lat == null || lng == null) {
            throw Reply.fail(Json.ERR_MISSING, text(c, "address_missing"));
        }
        if ("NO".equals(deliveryKind(c, lat, lng))) throw Reply.fail(ERR_NOT_DELIVERABLE, text(c, "not_deliverable"));
        return cartDetail(c, cart, false);
    }

    private static String orderCode(Call c, long orderID) {
        return Json.str(settings(c), "orderCodePrefix") + String.format(Locale.ROOT, "%06d", orderID);
    }

    private static JsonObject tracking(Call c, long when, String descriptionKey) {
        JsonObject t = new JsonObject();
        t.addProperty("workFlowStage", "NEW");
        t.addProperty("processingDate", when);
        t.addProperty("processing", "NEW");
        t.addProperty("processingTitle", text(c, "status_new"));
        t.addProperty("processingDescription", text(c, descriptionKey));
        t.add("statusIconURL", JsonNull.INSTANCE);
        t.addProperty("status", "DONE");
        return t;
    }

    private static JsonObject transferInfo(Call c, String code) {
        JsonObject t = settings(c).getAsJsonObject("bankTransfer").deepCopy();
        t.addProperty("orderCode", code);
        t.addProperty("transferNote", code);
        return t;
    }

    /**
     * An order from the cart (cash, bank transfer; a card cannot be charged by the stand-in): the
     * items leave stock, the credit used is spent, the cart is emptied. OrderConfirmation.
     */
    static Object createOrderFromCart(Call c) {
        synchronized (c.state) {
            JsonObject user = c.user();
            JsonObject cart = cartById(c);
            String method = c.require("paymentMethod");
            JsonObject option = paymentOption(c, method);
            if (option == null || "MOMO_PREPAID".equals(method) || "ATM".equals(method)) {
                throw Reply.fail(ERR_PAYMENT, text(c, "payment_type_unknown"));
            }
            if ("CARD".equals(method) || !Json.bool(option, "active")) throw Reply.fail(ERR_PAYMENT, text(c, "card_not_charged"));
            String address = c.param("address");
            JsonObject detail = checkoutCart(c, cart, c.doubleParam("lat"), c.doubleParam("lng"), address);
            JsonObject invoice = c.body().has("invoiceVAT") ? c.body().get("invoiceVAT").getAsJsonObject() : null;
            JsonObject order = placeOrder(c, user, cart, detail, method, address, c.doubleParam("lat"), c.doubleParam("lng"),
                    c.param("customerName"), c.param("customerPhone"), c.param("deliveryNote"), c.param("entryInstruction"), invoice);
            JsonObject o = new JsonObject();
            o.addProperty("amount", dbl(detail, "total"));
            o.addProperty("orderID", Json.num(order, "id"));
            o.addProperty("orderCode", Json.str(order, "orderCode"));
            o.add("cart", detail);
            o.add("transferInfo", "TRANSFER".equals(method) ? transferInfo(c, Json.str(order, "orderCode")) : JsonNull.INSTANCE);
            o.add("appointmentID", JsonNull.INSTANCE);
            return Json.data(o);
        }
    }

    private static JsonObject placeOrder(Call c, JsonObject user, JsonObject cart, JsonObject detail, String method,
                                         String address, Double lat, Double lng, String name, String phone,
                                         String deliveryNote, String entryInstruction, JsonObject invoice) {
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("userID", Json.num(user, "id"));
        order.addProperty("patientID", Json.num(user, "id"));
        order.addProperty("orderStatus", "NEW");
        order.addProperty("paymentType", method);
        order.addProperty("dateCreated", now);
        order.addProperty("deliveryAddress", address);
        order.addProperty("latitude", lat);
        order.addProperty("longitude", lng);
        order.addProperty("customerName", name);
        order.addProperty("phoneNumber", phone);
        order.addProperty("note", deliveryNote);
        order.addProperty("entryInstruction", entryInstruction);
        order.add("invoiceVAT", invoice == null ? JsonNull.INSTANCE : invoice);
        order.add("items", detail.get("cartItems").deepCopy());
        for (String k : new String[]{"subTotal", "shipping", "creditAmount", "total"}) order.add(k, detail.get(k));
        order.add("discount", detail.get("discount"));
        order.add("tracking", new JsonArray());
        c.state.table("pharmacyOrders").insert(order);
        order.addProperty("orderCode", orderCode(c, Json.num(order, "id")));
        order.getAsJsonArray("tracking").add(tracking(c, now, "TRANSFER".equals(method) ? "status_transfer_desc" : "status_new_desc"));
        // stock and credit
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject[] pv = variety(c, Json.num(item, "productVarietyID"));
            pv[1].addProperty("stock", Json.num(pv[1], "stock") - Json.num(item, "quantity"));
        }
        double credit = dbl(detail, "creditAmount");
        if (credit > 0) user.addProperty("rewardsCredit", dbl(user, "rewardsCredit") - credit);
        cart.add("items", new JsonArray());
        cart.addProperty("useCredit", false);
        cart.add("promotionID", JsonNull.INSTANCE);
        return order;
    }

    /**
     * MoMo (capture-momo) and OnePay ATM (pay): a payment request at the stand-in gateway, which
     * never takes the money, so no order is made. ProcessingPaymentInfo.
     */
    static Object createGatewayPayment(Call c, String method) {
        synchronized (c.state) {
            JsonObject user = c.user();
            JsonObject cart = cartById(c);
            String address = c.param("address");
            JsonObject detail = checkoutCart(c, cart, c.doubleParam("latitude"), c.doubleParam("longitude"), address);
            JsonObject payment = new JsonObject();
            payment.addProperty("cartID", Json.str(cart, "cartID"));
            payment.addProperty("area", "pharmacy");
            GatewayPayments.create(c, user, method, dbl(detail, "total"), payment);
            return Json.data(GatewayPayments.processingInfo(c, payment, "PH-PAY-" + Json.num(payment, "id"), c.param("redirectUrl", "")));
        }
    }

    /** PaymentStatus: never paid, so no orderID. */
    static Object paymentStatus(Call c) {
        JsonObject user = c.user();
        String requestID = c.require("requestID");
        JsonObject payment = GatewayPayments.find(c.state, requestID);
        if (payment == null || Json.num(payment, "userID") != Json.num(user, "id")) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "payment_unknown"));
        JsonObject s = GatewayPayments.status(payment, text(c, "payment_not_completed"));
        s.addProperty("cartID", Json.str(payment, "cartID"));
        s.add("orderID", JsonNull.INSTANCE);
        s.add("appointmentID", JsonNull.INSTANCE);
        return Json.data(s);
    }

    // ---- prescription photos and orders -------------------------------------------------------

    private static String uploadUrl(Call c, String guid) {
        return c.baseUrl() + "/pharmacy/prescription-uploads/" + guid;
    }

    /** List&lt;PhotoUploadEndpoint&gt;: one PUT address per photo to come. */
    static Object uploadUrls(Call c) {
        JsonObject user = c.user();
        int n = c.intParam("numberOfImage") == null ? 1 : Math.max(1, Math.min(20, c.intParam("numberOfImage")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < n; i++) {
            String guid = UUID.randomUUID().toString();
            JsonObject u = new JsonObject();
            u.addProperty("guid", guid);
            u.addProperty("userID", Json.num(user, "id"));
            u.addProperty("uploaded", false);
            c.state.table("pharmacyUploads").insert(u);
            JsonObject e = new JsonObject();
            e.addProperty("guid", guid);
            e.addProperty("url", uploadUrl(c, guid));
            out.add(e);
        }
        return Json.data(out);
    }

    /** The photo's bytes (the app PUTs them as an S3 upload; no session is sent). */
    static Object receiveUpload(Call c) {
        String guid = c.pathVar("guid");
        synchronized (c.state) {
            JsonObject u = c.state.table("pharmacyUploads").first(x -> guid.equals(Json.str(x, "guid")))
                    .orElseThrow(() -> Reply.status(404, "No such upload"));
            u.addProperty("uploaded", true);
            u.addProperty("size", c.rawBody().length);
            u.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(c.rawBody()));
            u.addProperty("contentType", c.header("Content-Type"));
        }
        return Json.ok();
    }

    static Object uploadInfo(Call c) {
        String guid = c.pathVar("guid");
        JsonObject u = c.state.table("pharmacyUploads").first(x -> guid.equals(Json.str(x, "guid")))
                .orElseThrow(() -> Reply.status(404, "No such upload"));
        return Json.data(Json.without(u, "userID", "bytes"));
    }

    /**
     * A prescription from the uploaded photos (for the user or a dependent) and an order for it, to
     * be priced by a pharmacist. DataResponse&lt;Int&gt;: the order's id.
     */
    static Object createOrderByPrescription(Call c) {
        synchronized (c.state) {
            JsonObject user = c.user();
            long patientID = c.longParam("patientID") == null ? Json.num(user, "id") : c.longParam("patientID");
            JsonObject patient = AccountArea.patientOf(c, user, patientID);
            String address = c.param("address");
            Double lat = c.doubleParam("latitude");
            Double lng = c.doubleParam("longitude");
            if (address == null || address.trim().isEmpty() || lat == null || lng == null) {
                throw Reply.fail(Json.ERR_MISSING, text(c, "address_missing"));
            }
            if ("NO".equals(deliveryKind(c, lat, lng))) throw Reply.fail(ERR_NOT_DELIVERABLE, text(c, "not_deliverable"));
            List<String> guids = new ArrayList<>();
            for (String g : c.param("guidImages", "").split(",")) if (!g.trim().isEmpty()) guids.add(g.trim());
            if (guids.isEmpty()) throw Reply.fail(Json.ERR_MISSING, text(c, "photos_missing"));
            JsonArray images = new JsonArray();
            for (String g : guids) {
                JsonObject u = c.state.table("pharmacyUploads").first(x -> g.equals(Json.str(x, "guid"))
                        && Json.num(x, "userID") == Json.num(user, "id")).orElse(null);
                if (u == null || !Json.bool(u, "uploaded")) throw Reply.fail(Json.ERR_MISSING, text(c, "photo_not_uploaded"));
                images.add(uploadUrl(c, g));
            }
            long now = System.currentTimeMillis();
            JsonObject rx = new JsonObject();
            rx.addProperty("patientID", Json.num(patient, "id"));
            rx.addProperty("userID", Json.num(user, "id"));
            rx.addProperty("seen", true);
            rx.addProperty("source", "PHOTO");
            rx.addProperty("dateCreated", now);
            rx.add("doctor", JsonNull.INSTANCE);
            rx.add("images", images);
            rx.addProperty("entryInstruction", c.param("entryInstruction"));
            rx.add("medications", new JsonArray());
            rx.add("supplements", new JsonArray());
            c.state.table("prescriptions").insert(rx);
            JsonObject order = new JsonObject();
            order.addProperty("userID", Json.num(user, "id"));
            order.addProperty("patientID", Json.num(patient, "id"));
            order.addProperty("prescriptionID", Json.num(rx, "id"));
            order.addProperty("orderStatus", "NEW");
            order.add("paymentType", JsonNull.INSTANCE);
            order.addProperty("dateCreated", now);
            order.addProperty("deliveryAddress", address);
            order.addProperty("latitude", lat);
            order.addProperty("longitude", lng);
            order.addProperty("customerName", fullName(patient));
            order.addProperty("phoneNumber", Json.str(user, "mobilePhone"));
            order.addProperty("entryInstruction", c.param("entryInstruction"));
            order.addProperty("source", c.param("fromSource"));
            order.add("items", new JsonArray());
            order.add("images", images.deepCopy());
            order.add("tracking", new JsonArray());
            c.state.table("pharmacyOrders").insert(order);
            order.addProperty("orderCode", orderCode(c, Json.num(order, "id")));
            order.getAsJsonArray("tracking").add(tracking(c, now, "status_prescription_desc"));
            return Json.data(Json.num(order, "id"));
        }
    }

    static String fullName(JsonObject person) {
        String first = Json.str(person, "firstName");
        String last = Json.str(person, "lastName");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    /** PersonalInfo of a user row. */
    static JsonObject personJson(JsonObject u) {
        JsonObject p = new JsonObject();
        if (u == null) return p;
        p.addProperty("userID", Json.num(u, "id"));
        p.add("title", u.get("title"));
        p.add("firstName", u.get("firstName"));
        p.add("lastName", u.get("lastName"));
        p.addProperty("fullName", fullName(u));
        p.add("email", u.get("email"));
        p.add("gender", u.get("gender"));
        p.add("dob", u.get("dob"));
        p.add("imageURL", u.get("imageURL"));
        return p;
    }

    static JsonObject order(Call c, long id) {
        JsonObject user = c.user();
        JsonObject o = c.state.table("pharmacyOrders").byId(id);
        if (o == null || Json.num(o, "userID") != Json.num(user, "id")) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "order_not_found"));
        return o;
    }

    /** Order as the history and detail screens read it. */
    static JsonObject orderJson(Call c, JsonObject order) {
        JsonObject o = new JsonObject();
        long id = Json.num(order, "id");
        o.addProperty("orderID", id);
        o.addProperty("orderCode", Json.str(order, "orderCode"));
        String status = Json.str(order, "orderStatus");
        o.addProperty("orderStatus", status);
        o.addProperty("orderProcessing", status);
        o.addProperty("orderProcessingName", text(c, "status_new"));
        o.addProperty("dateCreated", Json.num(order, "dateCreated"));
        for (String k : new String[]{"deliveryAddress", "latitude", "longitude", "entryInstruction", "phoneNumber", "paymentType", "note", "prescriptionID"}) {
            o.add(k, order.has(k) ? order.get(k) : JsonNull.INSTANCE);
        }
        o.add("totalAmount", order.has("total") ? order.get("total") : JsonNull.INSTANCE);
        o.add("subAmount", order.has("subTotal") ? order.get("subTotal") : JsonNull.INSTANCE);
        o.add("shippingCost", order.has("shipping") ? order.get("shipping") : JsonNull.INSTANCE);
        o.add("creditAmount", order.has("creditAmount") ? order.get("creditAmount") : JsonNull.INSTANCE);
        JsonElement discount = order.has("discount") ? order.get("discount") : JsonNull.INSTANCE;
        o.add("discount", discount);
        o.add("discountAmount", discount.isJsonObject() ? discount.getAsJsonObject().get("amount") : JsonNull.INSTANCE);
        o.addProperty("rewardCreditAmount", 0.0);
        o.addProperty("subscriptionCreditAmount", 0.0);
        o.addProperty("taxAmount", 0.0);
        o.addProperty("currencyCode", currency(c));
        JsonArray items = new JsonArray();
        int count = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject ci = e.getAsJsonObject();
            JsonObject v = ci.getAsJsonObject("productVariety");
            JsonObject it = new JsonObject();
            it.addProperty("exID", String.valueOf(Json.num(v, "productVarietyID")));
            it.addProperty("exDescription", Json.str(v, "name"));
            it.add("afterTaxPrice", v.get("priceAfterTax"));
            it.add("salesUnit", ci.get("quantity"));
            it.addProperty("salesQty", Json.num(ci, "quantity"));
            it.addProperty("erpUnit", Json.str(v, "packingSpecificationDes") == null ? "" : Json.str(v, "packingSpecificationDes"));
            it.addProperty("epOrderItemID", Json.num(ci, "cartItemID"));
            items.add(it);
            count += (int) Json.num(ci, "quantity");
        }
        o.add("items", items);
        o.addProperty("numberOfOrderItem", count);
        o.addProperty("totalOrderItemsLabel", String.format(text(c, "items_label"), count));
        JsonObject patient = c.state.table("users").byId(Json.num(order, "patientID"));
        o.add("patient", personJson(patient));
        o.add("customer", JsonNull.INSTANCE);
        o.add("images", order.has("images") ? order.get("images").deepCopy() : JsonNull.INSTANCE);
        JsonObject rx = order.has("prescriptionID") && !order.get("prescriptionID").isJsonNull()
                ? c.state.table("prescriptions").byId(order.get("prescriptionID").getAsLong()) : null;
        o.add("prescription", rx == null ? JsonNull.INSTANCE : prescriptionJson(c, rx));
        o.add("listOfTrackingSteps", order.get("tracking").deepCopy());
        o.add("transferInfo", "TRANSFER".equals(Json.str(order, "paymentType")) ? transferInfo(c, Json.str(order, "orderCode")) : JsonNull.INSTANCE);
        o.addProperty("premium", false);
        o.addProperty("membership", false);
        o.add("jioSaving", new JsonObject());
        return o;
    }

    /** OrderListResponse: the user's orders, newest first, of the statuses asked for. */
    static Object orders(Call c) {
        JsonObject user = c.user();
        Set<String> statuses = new LinkedHashSet<>();
        for (String s : c.param("status", "").split(",")) if (!s.trim().isEmpty()) statuses.add(s.trim());
        List<JsonObject> list = c.state.table("pharmacyOrders").where(o -> Json.num(o, "userID") == Json.num(user, "id")
                && (statuses.isEmpty() || statuses.contains(Json.str(o, "orderStatus"))));
        list.sort(Comparator.comparingLong((JsonObject o) -> Json.num(o, "dateCreated")).reversed());
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? list.size() : c.intParam("limit");
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) out.add(orderJson(c, list.get(i)));
        return Json.data(out);
    }

    /** OrderPrescription: doctor, patient, medications, photos. */
    static JsonObject prescriptionJson(Call c, JsonObject rx) {
        JsonObject o = new JsonObject();
        o.addProperty("prescriptionID", Json.num(rx, "id"));
        JsonElement doctor = rx.has("doctor") ? rx.get("doctor") : JsonNull.INSTANCE;
        o.add("doctor", doctor.deepCopy());
        o.add("doctorName", doctor.isJsonObject() ? doctor.getAsJsonObject().get("fullName") : JsonNull.INSTANCE);
        JsonObject patient = c.state.table("users").byId(Json.num(rx, "patientID"));
        o.add("patient", personJson(patient));
        o.addProperty("patientName", patient == null ? null : fullName(patient));
        o.addProperty("patientLegalName", patient == null ? null : fullName(patient));
        o.add("customer", JsonNull.INSTANCE);
        o.add("images", rx.get("images").deepCopy());
        o.addProperty("dateCreated", Json.num(rx, "dateCreated"));
        JsonArray meds = new JsonArray();
        for (JsonElement e : rx.getAsJsonArray("medications")) meds.add(medicationJson(e.getAsJsonObject()));
        JsonArray supplements = new JsonArray();
        for (JsonElement e : rx.getAsJsonArray("supplements")) supplements.add(medicationJson(e.getAsJsonObject()));
        o.add("prescriptionMedications", meds);
        o.add("dietarySupplement", supplements);
        o.addProperty("totalPrescriptionMedications", meds.size());
        o.addProperty("totalPrescriptionMedicationsLabel", String.format(text(c, "medications_label"), meds.size()));
        o.addProperty("unread", !Json.bool(rx, "seen"));
        for (String k : new String[]{"entryInstruction", "diagnosis", "afterVisitSummary"}) {
            o.add(k, rx.has(k) ? rx.get(k) : JsonNull.INSTANCE);
        }
        o.add("publishedFile", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject medicationJson(JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject form = new JsonObject();
        String name = Json.str(m, "medicationFormName");
        for (String k : new String[]{"formName", "localFormName", "dosageUnitName"}) form.addProperty(k, name);
        form.addProperty("dosageUnitNamePlural", name == null ? null : name + "s");
        form.addProperty("medicationFormID", 0);
        form.addProperty("medicationUnitID", 0);
        for (String k : new String[]{"dosageMin", "dosageMax", "dosageIncrement", "bottleSizeMin", "bottleSizeMax", "bottleSizeIncrement"}) {
            form.addProperty(k, "1");
        }
        o.add("form", form);
        return o;
    }

    /** The patient's (the user's or a dependent's) doctor prescriptions, newest first. */
    static Object prescriptions(Call c) {
        JsonObject user = c.user();
        long patientID = c.longParam("patientID") == null || c.longParam("patientID") <= 0 ? Json.num(user, "id") : c.longParam("patientID");
        AccountArea.patientOf(c, user, patientID);
        List<JsonObject> list = c.state.table("prescriptions").where(rx -> Json.num(rx, "patientID") == patientID
                && !"PHOTO".equals(Json.str(rx, "source")) && rx.has("medications"));
        list.sort(Comparator.comparingLong((JsonObject rx) -> Json.num(rx, "dateCreated")).reversed());
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? list.size() : c.intParam("limit");
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) out.add(prescriptionJson(c, list.get(i)));
        return Json.data(out);
    }

    /** One prescription of the user or a dependent; reading it marks it seen. */
    static Object prescription(Call c) {
        JsonObject user = c.user();
        JsonObject rx = c.state.table("prescriptions").byId(c.pathLong("id"));
        if (rx == null || !rx.has("medications")) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "prescription_not_found"));
        AccountArea.patientOf(c, user, Json.num(rx, "patientID"));
        JsonObject out = prescriptionJson(c, rx);
        synchronized (c.state) {
            rx.addProperty("seen", true);
        }
        return Json.data(out);
    }

    // ---- partner pharmacies -------------------------------------------------------------------

    /** List&lt;PartnerPharmacyInfoItem&gt; of a district ("" = all), paged. */
    static Object partners(Call c) {
        c.user();
        String division = c.param("divisionCode", "");
        Predicate<JsonObject> inDivision = p -> division.isEmpty() || division.equals(Json.str(p, "divisionCode"));
        List<JsonObject> list = c.state.table("partnerPharmacies").where(inDivision);
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? list.size() : c.intParam("limit");
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) out.add(list.get(i).deepCopy());
        return Json.data(out);
    }

    static Object districts(Call c) {
        c.user();
        JsonArray out = new JsonArray();
        for (JsonObject d : c.state.table("partnerDistricts").all()) {
            JsonObject o = new JsonObject();
            o.addProperty("divisionCode", Json.str(d, "divisionCode"));
            o.addProperty("name", Json.str(d, "name"));
            out.add(o);
        }
        return Json.data(out);
    }
}

// Part of the backend stand-in (stubs/server): the car market host (cars.app.example), read by the
// car-market tab (com.bj58.android.buycar): gouche/allbrands, quickfind, series, filter, classes
// and carpicture/category, list, plus the pictures those name. Answers {code, msg, result} in the
// shapes of the buycar beans (ApiCarBrandList, ApiCarSelect, ApiGroupCarSeries, ApiCarSimpleInfo,
// ApiCarTypeDetail, ApiCarGraphCategory, ApiCarPicList), worked out from the car library
// (data/car-library.json: brands, series, models, picture counts per series and category).
package stubserver.endpoints;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class CarMarketEndpoints implements EndpointGroup {
    public static final String HOST = "cars.app.example";
    static final String BASE = "https://" + HOST + "/";
    /** Series a page of gouche/filter holds. */
    static final int FILTER_PAGE = 10;
    /** Pictures a page of carpicture/list holds. */
    static final int PICTURE_PAGE = 8;
    /** Pictures a category of carpicture/category previews. */
    static final int PICTURE_PREVIEW = 4;

    /**
     * The script the enquiry screen (CarPriceQueryActivity) adds to the lead form page: it sends
     * the form in the background and shows the answer in place of the form.
     */
    static final String SUBMIT_SCRIPT = "(function(){var f=document.forms[0];if(!f)return;"
            + "f.addEventListener('submit',function(e){e.preventDefault();var x=new XMLHttpRequest();"
            + "x.open('POST',f.action);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "x.onload=function(){f.outerHTML='<p>'+(x.status==200?'提交成功，经销商将尽快与您联系':'提交失败，请重试')+'</p>';};"
            + "x.send(new URLSearchParams(new FormData(f)).toString());});})();";

    private Store brands;
    private Store series;
    private Store models;
    private Store categories;
    private Store pictures;
    private Map<String, Object> library;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        try {
            library = (Map<String, Object>) server.data("car-library.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        brands = server.store("car_brands").seed(library.get("brands"));
        series = server.store("car_series").seed(library.get("series"));
        models = server.store("car_models").seed(library.get("models"));
        categories = server.store("car_picture_categories").seed(library.get("categories"));
        pictures = server.store("car_pictures").seed(library.get("pictures"));

        routes.any(HOST, "/gouche/allbrands/*", new Handler() {
            @Override
            public Response handle(Request request) {
                return ok(brandGroups());
            }
        });
        routes.any(HOST, "/gouche/quickfind/*", new Handler() {
            @Override
            public Response handle(Request request) {
                return ok(quickFind());
            }
        });
        routes.any(HOST, "/gouche/series/*", new Handler() {
            @Override
            public Response handle(Request request) {
                return ok(seriesOfBrand(request.param("brandid")));
            }
        });
        routes.any(HOST, "/gouche/filter/*", new Handler() {
            @Override
            public Response handle(Request request) {
                return ok(filter(request));
            }
        });
        routes.any(HOST, "/gouche/classes/*", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> s = series.get(request.param("seriesid"));
                return s == null ? fail(1, "车系不存在") : ok(classes(s));
            }
        });
        routes.any(HOST, "/carpicture/category/*", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> s = series.get(request.param("seriesid"));
                return s == null ? fail(1, "车系不存在") : ok(pictureCategories(s));
            }
        });
        routes.any(HOST, "/carpicture/list/*", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> s = series.get(request.param("seriesid"));
                return s == null ? fail(1, "车系不存在")
                        : ok(pictureList(s, request.param("categoryid"), number(request.param("pageindex"), 1)));
            }
        });
        routes.get(HOST, "/carpicture/img/*", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.bytes("image/png", picture(request.path));
            }
        });
        routes.get("cdn.example", "/dist/app/static/js/submit.js", new Handler() {
            @Override
            public Response handle(Request request) {
                return new Response(200, "application/javascript; charset=utf-8", SUBMIT_SCRIPT.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        routes.get(HOST, "/gouche/brandimg/*", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.bytes("image/png", picture(request.path));
            }
        });
    }

    static Response ok(Object result) {
        return Response.json(Json.map("code", 0, "msg", "ok", "result", result));
    }

    static Response fail(int code, String msg) {
        return Response.json(Json.map("code", code, "msg", msg));
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static double price(Object value) {
        return ((Number) value).doubleValue();
    }

    static String money(double wan) {
        return String.format("%.2f", wan);
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private Map<String, Object> brandBean(Map<String, Object> b) {
        return Json.map("brandid", b.get("id"), "brandname", b.get("name"), "firstletter", b.get("letter"),
                "brandimg", BASE + "gouche/brandimg/" + b.get("id") + ".png", "tagname", "", "tagtype", 0);
    }

    /** A series as CarSeriesBean reads it; its price text spans its models' prices. */
    Map<String, Object> seriesBean(Map<String, Object> s) {
        double min = price(s.get("min"));
        double max = price(s.get("max"));
        return Json.map("seriesid", s.get("id"), "seriesname", s.get("name"),
                "seriesimg", BASE + "carpicture/img/" + s.get("id") + "/head.png",
                "salescount", String.valueOf(s.get("sales")), "serieslevelname", levelName(text(s.get("level"))),
                "askpriceurl", BASE + "gouche/askprice/?seriesid=" + s.get("id"),
                "showprice", money(min) + "-" + money(max) + "万", "hasprice", 1,
                "minprice", money(min), "maxprice", money(max), "tagname", "", "tagtype", 0);
    }

    private static String levelName(String level) {
        String[] names = {"", "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "SUV", "MPV", "跑车"};
        int i = number(level, 0);
        return i > 0 && i < names.length ? names[i] : "";
    }

    /** gouche/allbrands: the brands grouped by first letter, letters in order. */
    private List<Object> brandGroups() {
        Map<String, List<Object>> byLetter = new java.util.TreeMap<String, List<Object>>();
        for (Map<String, Object> b : brands.all()) {
            String letter = text(b.get("letter"));
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new ArrayList<Object>());
            }
            byLetter.get(letter).add(brandBean(b));
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) {
            groups.add(Json.map("firstletter", e.getKey(), "brands", e.getValue()));
        }
        return groups;
    }

    /** A filter preset as CarSelectBean reads it: every field present, "-1" where it does not filter. */
    private static Map<String, Object> preset(Map<String, Object> p) {
        Map<String, Object> bean = Json.map("brandid", "-1", "minprice", "-1", "maxprice", "-1",
                "countryid", "-1", "serieslevel", "-1", "order", 0);
        bean.putAll(p);
        return bean;
    }

    /** gouche/quickfind: hot brands, quick-find presets, tag presets and hot series. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> quickFind() {
        List<Object> hotBrands = new ArrayList<Object>();
        for (Map<String, Object> b : brands.where("hot", 1)) {
            hotBrands.add(brandBean(b));
        }
        List<Object> quick = new ArrayList<Object>();
        for (Object p : (List<Object>) library.get("quickfind")) {
            quick.add(preset((Map<String, Object>) p));
        }
        List<Object> tags = new ArrayList<Object>();
        for (Object p : (List<Object>) library.get("tags")) {
            tags.add(preset((Map<String, Object>) p));
        }
        List<Object> hotSeries = new ArrayList<Object>();
        for (Map<String, Object> s : series.where("hot", 1)) {
            Map<String, Object> bean = seriesBean(s);
            bean.put("adtitle", "");
            bean.put("isad", 0);
            hotSeries.add(bean);
        }
        return Json.map("hotbrands", hotBrands, "quickfind", quick, "tags", tags, "hotserieses", hotSeries);
    }

    /** gouche/series: a brand's series grouped by maker. */
    private List<Object> seriesOfBrand(String brandId) {
        Map<String, List<Object>> byFactory = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> s : series.where("brand", brandId)) {
            String factory = text(s.get("factory"));
            if (!byFactory.containsKey(factory)) {
                byFactory.put(factory, new ArrayList<Object>());
            }
            byFactory.get(factory).add(seriesBean(s));
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byFactory.entrySet()) {
            groups.add(Json.map("factoryname", e.getKey(), "seriesitem", e.getValue()));
        }
        return groups;
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !"-1".equals(value);
    }

    /**
     * gouche/filter: the series that match brand, price range (in yuan, a series matches when its
     * range meets the asked one; maxprice -1 is open), level and country, ordered by
     * order (1 sales, 2 lowest price, 3 highest price; else sales), a page of FILTER_PAGE.
     * With no match, ismatch is 0 and the best sellers stand in. A page past the end is
     * islastpage 1 with no series.
     */
    private Map<String, Object> filter(Request request) {
        String brandId = request.param("brandid");
        String level = request.param("serieslevel");
        String country = request.param("countryid");
        String minText = request.param("minprice");
        String maxText = request.param("maxprice");
        double min = given(minText) ? Double.parseDouble(minText) / 10000 : 0;
        double max = given(maxText) ? Double.parseDouble(maxText) / 10000 : Double.MAX_VALUE;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : series.all()) {
            Map<String, Object> brand = brands.get(s.get("brand"));
            if (given(brandId) && !brandId.equals(text(s.get("brand")))) {
                continue;
            }
            if (given(level) && !level.equals(text(s.get("level")))) {
                continue;
            }
            if (given(country) && (brand == null || !country.equals(text(brand.get("country"))))) {
                continue;
            }
            if (price(s.get("max")) < min || price(s.get("min")) > max) {
                continue;
            }
            found.add(s);
        }
        int match = found.isEmpty() ? 0 : 1;
        if (found.isEmpty()) {
            found = series.all();
        }
        final int order = number(request.param("order"), 1);
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (order == 2) {
                    return Double.compare(price(a.get("min")), price(b.get("min")));
                }
                if (order == 3) {
                    return Double.compare(price(b.get("max")), price(a.get("max")));
                }
                return Long.compare(((Number) b.get("sales")).longValue(), ((Number) a.get("sales")).longValue());
            }
        });
        int page = Math.max(1, number(request.param("pagenum"), 1));
        int from = (page - 1) * FILTER_PAGE;
        List<Object> items = new ArrayList<Object>();
        for (int i = from; i < Math.min(found.size(), from + FILTER_PAGE); i++) {
            items.add(seriesBean(found.get(i)));
        }
        return Json.map("ismatch", match, "islastpage", items.isEmpty() ? 1 : 0,
                "askpriceurl", BASE + "gouche/askprice/", "seriesLevelName", given(level) ? levelName(level) : "",
                "salesCount", String.valueOf(found.size()), "series", items);
    }

    /**
     * gouche/classes: a series' models in tabs by sale state (on sale first), within a tab
     * grouped by engine, with the enquiry links; plus the other series of its level.
     */
    private Map<String, Object> classes(Map<String, Object> s) {
        String id = text(s.get("id"));
        String[][] states = {{"1", "在售"}, {"0", "停售"}};
        List<Object> groupList = new ArrayList<Object>();
        for (String[] state : states) {
            Map<String, List<Object>> byParam = new LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> m : models.where("series", id)) {
                if (!state[0].equals(text(m.get("state")))) {
                    continue;
                }
                String param = text(m.get("param"));
                if (!byParam.containsKey(param)) {
                    byParam.put(param, new ArrayList<Object>());
                }
                double sale = price(m.get("price"));
                double guide = price(m.get("guide"));
                byParam.get(param).add(Json.map("classid", m.get("id"), "classitemname", m.get("name"),
                        "onsaleprice", sale > 0 ? money(sale) + "万" : "暂无报价", "hasprice", sale > 0 ? 1 : 0,
                        "originalprice", money(guide) + "万", "hasguideprice", 1,
                        "saveprice", money(Math.max(0, guide - sale)) + "万", "hassaveprice", sale > 0 && guide > sale ? 1 : 0,
                        "askitemprice", BASE + "gouche/askprice/?classid=" + m.get("id"),
                        "asktrydriverurl", BASE + "gouche/trydrive/?classid=" + m.get("id"),
                        "askpricecount", "0"));
            }
            if (byParam.isEmpty()) {
                continue;
            }
            List<Object> params = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byParam.entrySet()) {
                params.add(Json.map("classparam", e.getKey(), "classlist", e.getValue()));
            }
            groupList.add(Json.map("state", state[0], "statedesc", state[1], "paramlist", params));
        }
        List<Object> hot = new ArrayList<Object>();
        for (Map<String, Object> other : series.where("level", s.get("level"))) {
            if (!id.equals(text(other.get("id")))) {
                hot.add(seriesBean(other));
            }
        }
        return Json.map("piccount", String.valueOf(pictureCount(id, null)),
                "headpic", BASE + "carpicture/img/" + id + "/head.png",
                "askclassurl", BASE + "gouche/askprice/?seriesid=" + id,
                "downpriceurl", BASE + "gouche/downprice/?seriesid=" + id,
                "askslogan", "询底价", "hotseries", hot, "grouplist", groupList);
    }

    private int pictureCount(String seriesId, String categoryId) {
        int count = 0;
        for (Map<String, Object> p : pictures.where("series", seriesId)) {
            if (categoryId == null || categoryId.equals(text(p.get("category")))) {
                count += ((Number) p.get("count")).intValue();
            }
        }
        return count;
    }

    private Map<String, Object> pictureBean(String seriesId, String categoryId, int index, String categoryName) {
        String url = BASE + "carpicture/img/" + seriesId + "/" + categoryId + "/" + index + ".png";
        return Json.map("picid", seriesId + "-" + categoryId + "-" + index, "categoryid", categoryId,
                "index", String.valueOf(index), "picture", url, "bigpicture", url,
                "desc", categoryName + " " + (index + 1), "askprice", BASE + "gouche/askprice/?seriesid=" + seriesId);
    }

    /** carpicture/category: the series' picture categories that hold pictures, each with a preview. */
    private Map<String, Object> pictureCategories(Map<String, Object> s) {
        String id = text(s.get("id"));
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : categories.all()) {
            String cid = text(c.get("id"));
            int count = pictureCount(id, cid);
            if (count == 0) {
                continue;
            }
            List<Object> preview = new ArrayList<Object>();
            for (int i = 0; i < Math.min(count, PICTURE_PREVIEW); i++) {
                preview.add(pictureBean(id, cid, i, text(c.get("name"))));
            }
            list.add(Json.map("categoryid", cid, "categoryname", c.get("name"), "picturecount", String.valueOf(count),
                    "picture", preview));
        }
        return Json.map("askprice", BASE + "gouche/askprice/?seriesid=" + id, "category", list);
    }

    /** carpicture/list: one page of a category's pictures; lastpage 1 on the page that ends it. */
    private Map<String, Object> pictureList(Map<String, Object> s, String categoryId, int page) {
        String id = text(s.get("id"));
        List<Object> categoryList = new ArrayList<Object>();
        String name = "";
        for (Map<String, Object> c : categories.all()) {
            int count = pictureCount(id, text(c.get("id")));
            if (count > 0) {
                categoryList.add(Json.map("categoryid", c.get("id"), "categoryname", c.get("name"),
                        "picturecount", String.valueOf(count)));
            }
            if (text(c.get("id")).equals(categoryId)) {
                name = text(c.get("name"));
            }
        }
        int count = pictureCount(id, categoryId);
        int from = (Math.max(1, page) - 1) * PICTURE_PAGE;
        List<Object> list = new ArrayList<Object>();
        for (int i = from; i < Math.min(count, from + PICTURE_PAGE); i++) {
            list.add(pictureBean(id, categoryId, i, name));
        }
        return Json.map("category", categoryList, "pictures", list, "page", page,
                "lastpage", from + PICTURE_PAGE >= count ? 1 : 0, "askprice", BASE + "gouche/askprice/?seriesid=" + id);
    }

    /** A plain placeholder picture: one solid colour, taken from the path. */
    static byte[] picture(String path) throws java.io.IOException {
        BufferedImage image = new BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 16, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

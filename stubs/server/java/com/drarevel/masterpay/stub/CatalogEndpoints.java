package com.drarevel.masterpay.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in payments server (see StubServer): the lists the screens pick from, read
 * from the seed's catalogs (charge cards, online payment and internet code values, companies,
 * Mard card lists, gigabyte packages, universities, internet providers and packages, products),
 * the mobile numbers for sale with their price, the offer and deposit photos, the product images
 * and the app download.
 */
final class CatalogEndpoints {

    private final StubServer server;
    private final PayState state;

    private CatalogEndpoints(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        CatalogEndpoints catalogs = new CatalogEndpoints(server);
        server.add("GET", "/api/GetServicesProvider/{userID}/{token}", catalogs::providers);
        server.add("GET", "/api/GetServicePackagesInServicProvider/{speedID}/{userID}/{token}", catalogs::providers);
        server.add("GET", "/api/InqueryMobServices/GetNewCard/{token}/{userID}/{serviceID}/null", catalogs::chargeCards);
        server.add("GET", "/api/InqueryMobServices/GetOnlinePaymentsServicesList/{ServiceID}",
                request -> serviceList(catalogs.entry("onlinePaymentLists", request.param("ServiceID"), "default")));
        server.add("GET", "/api/InqueryMobServices/InternetCodes/ServiceList",
                request -> serviceList(catalogs.state.catalogs.get("internetCodes")));
        server.add("GET", "/api/InqueryMobServices/GetListOfElectricityBills/{token}/{userID}",
                request -> catalogs.companies(request, "25"));
        server.add("GET", "/api/InqueryMobServices/service/{billsID}/GetListOfBills/{token}/{userID}",
                request -> catalogs.companies(request, request.param("billsID")));
        server.add("GET", "/api/InqueryMobServices/Mard/Vodafone/CardType/{key}",
                request -> serviceList(catalogs.entry("mardVodafoneCardTypes", request.param("key"), null)));
        server.add("GET", "/api/InqueryMobServices/Mard/{typeCompany}/{typeService}/ServiceList",
                request -> serviceList(catalogs.entry("renew", request.param("typeCompany") + "/" + request.param("typeService"), null)));
        server.add("GET", "/api/InqueryMobServices/Mard/{company}/ServiceList",
                request -> serviceList(catalogs.entry("mard", request.param("company"), null)));
        server.add("GET", "/api/InqueryServices/GetTeDataPackages/{token}/{userID}/{gov}/{phone}", catalogs::gigat);
        server.add("GET", "/api/InqueryMobServices/University/GetList", request -> {
            JsonObject answer = new JsonObject();
            answer.add("UniversityList", catalogs.state.catalogs.get("universities"));
            return answer;
        });
        server.add("GET", "/api/InqueryMobServices/GetNewLineMobileNumbers/{userID}/{token}/{company}", catalogs::lines);
        server.add("POST", "/api/Products/GetAll", catalogs::products);
        server.add("GET", "/DepositsPhoto/{name}", catalogs::photo);
        server.add("GET", "/Images/Products/{name}", catalogs::productImage);
        server.add("GET", "/download/{name}", request -> new StubServer.Raw("application/vnd.android.package-archive",
                ("Stand-in download of " + request.param("name") + ", version " + catalogs.state.appVersion + "\n")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Api.getSubscription (path userID, token) and Api.getSpeed (path speedID, userID, token):
     * the internet providers, or the packages of provider speedID, under Data. Their screens read
     * "Agent Not Found " and "Invalied Secret Key , Try Again Later " with trailing spaces.
     */
    private Object providers(StubServer.Request request) {
        if (state.signedIn(request.param("userID"), request.param("token")) == null) {
            return StubServer.result("Response", "Error", state.agent(request.param("userID")) == null ? "Agent Not Found "
                    : "Invalied Secret Key , Try Again Later ");
        }
        JsonObject answer = StubServer.result("Response", "Success", "");
        String provider = request.param("speedID");
        answer.add("Data", provider == null ? state.catalogs.get("serviceProviders") : list(entry("servicePackages", provider, null)));
        return answer;
    }

    /** Api.getChargeCards (path token, userID, serviceID): the card values and the card type of the service. */
    private Object chargeCards(StubServer.Request request) {
        if (state.signedIn(request.param("userID"), request.param("token")) == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey ");
        }
        JsonElement cards = entry("chargeCards", request.param("serviceID"), null);
        if (cards == null) {
            return StubServer.result("Response", "Error", "No Cards For This Service");
        }
        JsonObject answer = cards.getAsJsonObject().deepCopy();
        answer.addProperty("Response", "Success");
        return answer;
    }

    /** Api.getElectricityCompanies and Api.getGeneralCompanies: the companies of a bills service under List. */
    private Object companies(StubServer.Request request, String billsId) {
        if (state.signedIn(request.param("userID"), request.param("token")) == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey ");
        }
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.add("List", list(entry("generalCompanies", billsId, null)));
        return answer;
    }

    /** Api.getGigatList (path token, userID, gov, phone): the gigabyte packages under Packages. */
    private Object gigat(StubServer.Request request) {
        if (state.signedIn(request.param("userID"), request.param("token")) == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey ");
        }
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.add("Packages", state.catalogs.get("gigat"));
        return answer;
    }

    /**
     * Api.getLines (path userID, token, company): the company's unsold numbers, with the price of
     * a line (service 191) quoted as a bill's enquiry is.
     */
    private Object lines(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request.param("userID"), request.param("token"));
        if (agent == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey ");
        }
        JsonArray numbers = new JsonArray();
        for (PayState.Line line : state.lines) {
            if (!line.sold && line.companyType.equalsIgnoreCase(request.param("company"))) {
                JsonObject item = new JsonObject();
                item.addProperty("Id", line.id);
                item.addProperty("Number", line.number);
                item.addProperty("CompanyType", line.companyType);
                numbers.add(item);
            }
        }
        PayState.Quote quote = state.quote("191", state.fee("191").price);
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.addProperty("Price", StubServer.money(quote.amount));
        answer.addProperty("ServiceCost", StubServer.money(quote.cost));
        answer.addProperty("Commission", StubServer.money(quote.commission));
        answer.addProperty("EndUserPay", StubServer.money(quote.total()));
        answer.addProperty("WillBeDeducted", StubServer.money(quote.total().subtract(quote.commission)));
        answer.addProperty("LasttCredit", StubServer.money(agent.credit));
        answer.addProperty("BalancePayable", agent.credit.compareTo(quote.total()) >= 0);
        answer.add("Data", numbers);
        return answer;
    }

    /** Api.getProducts (SecretKey, AgentId): the products the company sells. */
    private Object products(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.add("Products", state.catalogs.get("products"));
        return answer;
    }

    /**
     * An uploaded deposit photo as it was sent, or a placeholder PNG for a seeded offer or
     * deposit photo; any other name is not found.
     */
    private Object photo(StubServer.Request request) {
        String name = request.param("name");
        byte[] uploaded = state.photos.get(name);
        if (uploaded != null) {
            return new StubServer.Raw(uploaded.length > 0 && uploaded[0] == (byte) 0x89 ? "image/png" : "image/jpeg", uploaded);
        }
        boolean seeded = false;
        for (PayState.Offer offer : state.offers) {
            seeded |= name.equals(offer.imgUrl);
        }
        for (PayState.Deposit deposit : state.deposits) {
            seeded |= name.equals(deposit.photo);
        }
        return seeded ? new StubServer.Raw("image/png", placeholder(name)) : null;
    }

    /** A placeholder PNG for a product's image (its ImgUrl); any other name is not found. */
    private Object productImage(StubServer.Request request) {
        for (JsonElement each : state.catalogs.getAsJsonArray("products")) {
            if (each.getAsJsonObject().get("ImgUrl").getAsString().equals("Images/Products/" + request.param("name"))) {
                return new StubServer.Raw("image/png", placeholder(request.param("name")));
            }
        }
        return null;
    }

    // ---- helpers ----

    /**
     * The value under key (case-insensitive) in the catalog of that name, else the one under
     * fallback; null if neither.
     */
    private JsonElement entry(String catalog, String key, String fallback) {
        JsonElement found = null;
        for (Map.Entry<String, JsonElement> each : state.catalogs.getAsJsonObject(catalog).entrySet()) {
            if (each.getKey().equalsIgnoreCase(key) || found == null && each.getKey().equals(fallback)) {
                found = each.getValue();
            }
        }
        return found;
    }

    private static JsonArray list(JsonElement list) {
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** The answer of the Key/Value list calls (online payment, internet codes, Mard cards). */
    private static JsonObject serviceList(JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.add("ServiceList", list(list));
        return answer;
    }

    /** A 480x240 PNG in a colour of the name's, with a light band across it. */
    private static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.8f));
        graphics.fillRect(0, 0, 480, 240);
        graphics.setColor(new Color(255, 255, 255, 200));
        graphics.fillRect(40, 100, 400, 40);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}

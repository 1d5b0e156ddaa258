package com.drarevel.masterpay.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in payments server (see StubServer): the agent's own services: credit
 * requests, tickets, bank deposit receipts (with the banks list), credit transfer to another
 * agent (name lookup, credit check, transfer), new centers, the profile and password, and the
 * agent's place with the sale points near a place. Most of these calls send the token as
 * "tooken" and read "tookeen not found" when it is wrong.
 */
final class SellerEndpoints {

    /** How far (km) a sale point may be to count as near. */
    private static final double NEAR_KM = 50;

    private final StubServer server;
    private final PayState state;

    private SellerEndpoints(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        SellerEndpoints seller = new SellerEndpoints(server);
        server.add("POST", "/api/RequestCreditBalance/AddCredit", seller::requestCredit);
        server.add("POST", "/api/servicesapi/addTicket", seller::addTicket);
        server.add("POST", "/api/servicesapi/bindddlbanks", seller::banks);
        server.add("POST", "/api/servicesapi/SaveDeposite", seller::uploadReceipt);
        server.add("POST", "/api/Agents/Get", seller::agentName);
        server.add("POST", "/api/servicesapi/getCridet/{token}", seller::checkCredit);
        server.add("POST", "/api/servicesapi/transformationCredit", seller::transfer);
        server.add("POST", "/api/Agents/Create", seller::createCenter);
        server.add("POST", "/api/servicesapi/resladata", seller::userData);
        server.add("POST", "/api/servicesapi/updatepass", seller::changePassword);
        server.add("POST", "/api/servicesapi/usermapapi", seller::sendPlace);
        server.add("POST", "/api/servicesapi/listusermapapi", seller::nearest);
    }

    /** Api.requestCredit (SecretKey, AgentId, Notes, Amount): files the request for the company. */
    private Object requestCredit(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        BigDecimal amount = StubServer.amount(request.param("Amount"));
        if (amount == null) {
            return StubServer.result("Response", "Error", StubServer.BAD_AMOUNT);
        }
        order(request.param("AgentId"), "credit", StubServer.money(amount) + ", " + StubServer.text(request.param("Notes")));
        return StubServer.result("Response", "Success", "تم ارسال طلبك");
    }

    /** Api.addTicket (usid, tooken, Title, Des): "saved". */
    private Object addTicket(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "usid", "tooken");
        if (agent == null) {
            return status("Status", "tookeen not found");
        }
        if (StubServer.text(request.param("Title")).trim().isEmpty()) {
            return status("Status", "failed");
        }
        PayState.Ticket ticket = new PayState.Ticket();
        ticket.centerId = agent.centerId;
        ticket.title = request.param("Title");
        ticket.des = StubServer.text(request.param("Des"));
        ticket.time = PayState.now();
        state.tickets.add(ticket);
        return status("Status", "saved");
    }

    /** Api.getBanks (a one-object array: tooken, Id): the banks to deposit in; none for a bad token. */
    private Object banks(StubServer.Request request) {
        return state.signedIn(request, "Id", "tooken") == null ? new JsonArray() : state.catalogs.get("banks");
    }

    /**
     * Api.uploadReceipt (Id, tooken, Amount, Name, image as Base64 text, OrderNo, bankid): keeps
     * the receipt and its photo, served as /DepositsPhoto/deposit-N.jpg (or .png); "saved".
     */
    private Object uploadReceipt(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "Id", "tooken");
        if (agent == null) {
            return status("Status", "tookeen not found");
        }
        BigDecimal amount = StubServer.amount(request.param("Amount"));
        if (amount == null) {
            return status("Status", StubServer.BAD_AMOUNT);
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(StubServer.text(request.param("image")));
        } catch (IllegalArgumentException e) {
            photo = StubServer.text(request.param("image")).getBytes(StandardCharsets.UTF_8);
        }
        PayState.Deposit deposit = new PayState.Deposit();
        deposit.centerId = agent.centerId;
        deposit.name = StubServer.text(request.param("Name"));
        deposit.amount = amount;
        deposit.orderNo = StubServer.text(request.param("OrderNo"));
        deposit.bankId = StubServer.text(request.param("bankid"));
        deposit.photo = "deposit-" + (state.deposits.size() + 1) + (photo.length > 0 && photo[0] == (byte) 0x89 ? ".png" : ".jpg");
        deposit.time = PayState.now();
        state.deposits.add(deposit);
        state.photos.put(deposit.photo, photo);
        return status("Status", "saved");
    }

    /**
     * Api.getAgentName (CenterId = the other center, SecretKey, userid): "Success" with its name
     * and id, "tookeen not found" for a session that is gone (its screen signs out), "Error" else.
     */
    private Object agentName(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "userid", "SecretKey");
        PayState.Agent other = state.agent(request.param("CenterId"));
        if (agent == null) {
            return status("Response", "tookeen not found");
        }
        if (other == null || other == agent) {
            return StubServer.result("Response", "Error", "Agent Not Found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("FullName", other.name);
        data.addProperty("Id", other.centerId);
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.add("AgentData", data);
        return answer;
    }

    /** Api.checkCredit (UserId, Amount; path token): plain text "Done" when the credit covers the amount. */
    private Object checkCredit(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request.param("UserId"), request.param("token"));
        if (agent == null) {
            return "tookeen not found";
        }
        BigDecimal amount = StubServer.amount(request.param("Amount"));
        return amount != null && agent.credit.compareTo(amount) >= 0 ? "Done" : "No Enough Credit";
    }

    /**
     * Api.convertCredit (Id, tooken, amount, notes, resselerid): moves the amount to the other
     * agent, recorded on both sides; "Done Transformation".
     */
    private Object transfer(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "Id", "tooken");
        if (agent == null) {
            return status("Status", "tookeen not found");
        }
        PayState.Agent other = state.agent(request.param("resselerid"));
        BigDecimal amount = StubServer.amount(request.param("amount"));
        if (other == null || other == agent) {
            return status("Status", "Agent Not Found");
        }
        if (amount == null) {
            return status("Status", StubServer.BAD_AMOUNT);
        }
        if (agent.credit.compareTo(amount) < 0) {
            return status("Status", StubServer.LOW_CREDIT);
        }
        String notes = StubServer.text(request.param("notes"));
        transferRecord(state.record(agent, "TransferFrom", null, amount, BigDecimal.ZERO, BigDecimal.ZERO, amount.negate()), other, notes);
        transferRecord(state.record(other, "TransferTo", null, amount, BigDecimal.ZERO, BigDecimal.ZERO, amount), agent, notes);
        return status("Status", "Done Transformation");
    }

    /**
     * Api.createNewCenter. With IsUserHaveAscretKey "true" a signed-in agent (CenterId,
     * SecretKey) adds a sub-center, active with the creator's privileges; otherwise it is a
     * request from the sign-in screen, kept suspended until the company activates it. A phone or
     * national number already in use is refused with the words the screen reads.
     */
    private Object createCenter(StubServer.Request request) {
        boolean inSystem = "true".equals(request.param("IsUserHaveAscretKey"));
        PayState.Agent parent = null;
        if (inSystem) {
            JsonObject error = server.keyError(request, "CenterId", "SecretKey");
            if (error != null) {
                return error;
            }
            parent = state.agent(request.param("CenterId"));
        }
        int last = 0;
        for (PayState.Agent agent : state.agents) {
            if (agent.phone.equals(request.param("Mobile"))) {
                return StubServer.result("Response", "Error", "Duplicate Phone Number");
            }
            if (request.param("NationalIdNumber") != null && request.param("NationalIdNumber").equals(agent.nationalId)) {
                return StubServer.result("Response", "Error", "Duplicate NationalId Number");
            }
            if (agent.userName.equals(request.param("UserName"))) {
                return StubServer.result("Response", "Error", "Duplicate User Name");
            }
            last = Math.max(last, Integer.parseInt(agent.centerId));
        }
        PayState.Agent agent = new PayState.Agent();
        agent.centerId = String.valueOf(last + 1);
        agent.userName = request.param("UserName");
        agent.password = request.param("Password");
        agent.name = request.param("CeneterName");
        agent.nameEn = request.param("FullName");
        agent.email = request.param("EmailAddress");
        agent.phone = request.param("Mobile");
        agent.nationalId = request.param("NationalIdNumber");
        agent.credit = BigDecimal.ZERO;
        agent.suspended = !inSystem;
        if (parent != null) {
            agent.parentId = parent.centerId;
            agent.privileges = new LinkedHashMap<>(parent.privileges);
        }
        state.agents.add(agent);
        return StubServer.result("Response", "Success", "");
    }

    /** Api.getUserData (Id, tooken): mob, namear, namen and email; a "status" only for a bad token. */
    private Object userData(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "Id", "tooken");
        if (agent == null) {
            return status("status", "tookeen not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("mob", agent.phone);
        answer.addProperty("namear", agent.name);
        answer.addProperty("namen", agent.nameEn);
        answer.addProperty("email", agent.email);
        return answer;
    }

    /** Api.changePassword (Id, tooken, newpassword, oldpassword): "updated". */
    private Object changePassword(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "Id", "tooken");
        if (agent == null) {
            return status("Status", "tookeen not found");
        }
        if (!agent.password.equals(request.param("oldpassword"))) {
            return status("Status", "كلمة المرور القديمة غير صحيحة");
        }
        if (StubServer.text(request.param("newpassword")).isEmpty()) {
            return status("Status", "برجاء ادخال كلمة المرور الجديدة");
        }
        agent.password = request.param("newpassword");
        return status("Status", "updated");
    }

    /** Api.sendMyLocation (tooken, userid, lang = longitude, lut = latitude): keeps the agent's place; "done". */
    private Object sendPlace(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "userid", "tooken");
        if (agent == null) {
            return status("Status", "tookeen not found");
        }
        agent.lat = request.param("lut");
        agent.lng = request.param("lang");
        return status("Status", "done");
    }

    /**
     * The Volley nearest sale points (a one-object array: tooken, userid, lang, lut): the other
     * active agents' places within NEAR_KM, nearest first, each {"Dist": km, "p": {"lut",
     * "lang", "Name"}}; ["tookeen not found"] for a bad token.
     */
    private Object nearest(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "userid", "tooken");
        JsonArray answer = new JsonArray();
        if (agent == null) {
            answer.add("tookeen not found");
            return answer;
        }
        final double lat = Double.parseDouble(request.param("lut"));
        final double lng = Double.parseDouble(request.param("lang"));
        List<PayState.Agent> near = new ArrayList<>();
        for (PayState.Agent other : state.agents) {
            if (other != agent && !other.suspended && other.lat != null && km(lat, lng, other) <= NEAR_KM) {
                near.add(other);
            }
        }
        near.sort(Comparator.comparingDouble(other -> km(lat, lng, other)));
        for (PayState.Agent other : near) {
            JsonObject place = new JsonObject();
            place.addProperty("lut", other.lat);
            place.addProperty("lang", other.lng);
            place.addProperty("Name", other.name);
            JsonObject item = new JsonObject();
            item.addProperty("Dist", String.format(Locale.ROOT, "%.2f", km(lat, lng, other)));
            item.add("p", place);
            answer.add(item);
        }
        return answer;
    }

    // ---- helpers ----

    private static JsonObject status(String key, String word) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, word);
        return answer;
    }

    private void order(String centerId, String kind, String details) {
        PayState.Order order = new PayState.Order();
        order.centerId = centerId;
        order.kind = kind;
        order.details = details;
        order.time = PayState.now();
        state.orders.add(order);
    }

    /** Names a credit transfer line after the other agent. */
    private static void transferRecord(PayState.Transaction record, PayState.Agent other, String notes) {
        record.serviceName = "تحويل رصيد";
        record.number = other.centerId;
        record.customerName = other.name;
        record.notes = "تحويل رصيد " + other.centerId + " " + other.name + (notes.isEmpty() ? "" : " - " + notes);
    }

    /** Great-circle distance in km from (lat, lng) to the agent's place. */
    private static double km(double lat, double lng, PayState.Agent other) {
        double lat2 = Math.toRadians(Double.parseDouble(other.lat));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(other.lng) - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

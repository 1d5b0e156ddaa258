package com.drarevel.masterpay.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payments back end's data: the agents (credentials, credit, privileges, the
 * devices they signed in from with their confirmation codes and tokens), the service codes,
 * the company contact data, the offers and the app version the server announces, the fee rule
 * of each service, the customers' bills, the agents' transactions, tickets, deposit receipts and
 * requests, the numbers for sale and the catalogs the lists come from. It starts from the seed
 * file (stubs/server/seed.json) and changes only through the server's calls; reset() goes back
 * to the seed. The "SMS" with a confirmation code is a line on this process's console.
 */
public class PayState {

    static class Agent {
        String centerId;
        String userName;
        String password;
        String name;
        String phone;
        String email;
        /** English name (the profile's "namen"); name is the Arabic one. */
        String nameEn;
        String nationalId;
        /** The center that created this one, whose "my agents" list shows it; null for none. */
        String parentId;
        /** Last place sent, as decimal text; null until one is sent. */
        String lat;
        String lng;
        BigDecimal credit;
        int goldenPoints;
        boolean suspended;
        /** Service id -> on/off. */
        Map<String, Boolean> privileges = new LinkedHashMap<>();
        /** Device id (the login's "ID1", the code's "IpRecord") -> its sign-in state. */
        Map<String, Device> devices = new LinkedHashMap<>();
        /** The device whose code is waiting for confirmation; resendCode sends a new one to it. */
        String pendingDevice;
    }

    static class Device {
        String pendingCode;
        String confirmedCode;
        String token;
    }

    /** Seed and answer share the keys of the app's ServiceItem model. */
    static class ServiceCode {
        @SerializedName("Id")
        int id;
        @SerializedName("PivotServiceId")
        int pivotServiceId;
        @SerializedName("ServiceName")
        String serviceName;
        @SerializedName("Url")
        String url;
    }

    /** Seed and answer share the keys of the app's Offers model. */
    static class Offer {
        @SerializedName("Title")
        String title;
        @SerializedName("Details")
        String details;
        @SerializedName("ImgUrl")
        String imgUrl;
    }

    /** Seed and answer share the keys of the app's CommunicationData model. */
    static class Company {
        @SerializedName("Id")
        String id;
        @SerializedName("CompanyName")
        String companyName;
        @SerializedName("AndrowidVersion")
        String androwidVersion;
        @SerializedName("GooglePlayUrl")
        String googlePlayUrl;
        @SerializedName("CustomerServiceNumber")
        String customerServiceNumber;
        @SerializedName("Attention")
        String attention;
        @SerializedName("TextBelow")
        String textBelow;
    }

    /**
     * The price rule of the services listed (ids, or "default" for all others): a service cost
     * and an agent commission, each a fixed part plus a percent of the amount. A service with a
     * price has that fixed amount; a card service answers a card code and serial; type names the
     * transaction kind in the reports when it differs from the endpoint's.
     */
    static class Fee {
        List<String> services = new ArrayList<>();
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal costPercent = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        BigDecimal commissionPercent = BigDecimal.ZERO;
        BigDecimal price;
        boolean card;
        String type;
    }

    /** An amount with the service cost and the commission the fee rule gives it. */
    static class Quote {
        final BigDecimal amount;
        final BigDecimal cost;
        final BigDecimal commission;

        Quote(BigDecimal amount, BigDecimal cost, BigDecimal commission) {
            this.amount = amount;
            this.cost = cost;
            this.commission = commission;
        }

        /** What the customer pays (the screens' EndUserPay). */
        BigDecimal total() {
            return amount.add(cost);
        }
    }

    /**
     * A customer's bill with a service, found by its number (and by provider, the company
     * chosen in the list, where one is set). A null amount is an open account: the customer
     * says how much. extra holds further answer fields of the enquiry (bill lines, packages...).
     */
    static class Bill {
        String serviceId;
        String number;
        String provider;
        String customerName;
        BigDecimal amount;
        JsonObject extra;
        boolean paid;
    }

    /**
     * One line of an agent's account: a payment (one a card), a returned payment, credit added by
     * the company or moved between agents. netBefore and netAfter are the credit around it.
     */
    static class Transaction {
        int id;
        String centerId;
        String type;
        String serviceId;
        String serviceName;
        String number;
        String customerName;
        BigDecimal amount;
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        BigDecimal netBefore;
        BigDecimal netAfter;
        String time;
        String invoiceId;
        String chargeCode;
        String cardSerial;
        String notes;
        boolean returned;
        String returnedTime;
    }

    static class Ticket {
        String centerId;
        String title;
        String des;
        String time;
    }

    /** A bank deposit receipt an agent uploaded; photo names the image under /DepositsPhoto/. */
    static class Deposit {
        String centerId;
        String name;
        BigDecimal amount;
        String orderNo;
        String bankId;
        String photo;
        String time;
    }

    /** A request the company handles later: "credit" (a credit top-up) or "contract". */
    static class Order {
        String centerId;
        String kind;
        String details;
        String time;
    }

    /** A mobile number for sale (Buy Lines). */
    static class Line {
        String id;
        String number;
        String companyType;
        boolean sold;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The screens' date pickers send "month-day-year", e.g. "5-31-2024". */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M-d-yyyy");

    String appVersion;
    Company company;
    List<Offer> offers = new ArrayList<>();
    List<ServiceCode> serviceCodes = new ArrayList<>();
    List<Agent> agents = new ArrayList<>();
    /** Names of the services that have no service code. */
    Map<String, String> serviceNames = new HashMap<>();
    List<Fee> fees = new ArrayList<>();
    List<Bill> bills = new ArrayList<>();
    List<Transaction> transactions = new ArrayList<>();
    List<Ticket> tickets = new ArrayList<>();
    List<Deposit> deposits = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Line> lines = new ArrayList<>();
    /** The lists the screens pick from, in the app models' JSON names; see the seed. */
    JsonObject catalogs = new JsonObject();
    /** Uploaded deposit photos by name. */
    transient Map<String, byte[]> photos = new HashMap<>();

    private transient Path seedPath;
    private final transient SecureRandom random = new SecureRandom();

    static PayState load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            PayState state = new Gson().fromJson(reader, PayState.class);
            state.seedPath = seed;
            return state;
        }
    }

    /** For tests: puts every agent, bill, transaction and list back as the seed file has them. */
    public synchronized void reset() throws IOException {
        PayState seed = load(seedPath);
        appVersion = seed.appVersion;
        company = seed.company;
        offers = seed.offers;
        serviceCodes = seed.serviceCodes;
        agents = seed.agents;
        serviceNames = seed.serviceNames;
        fees = seed.fees;
        bills = seed.bills;
        transactions = seed.transactions;
        tickets = seed.tickets;
        deposits = seed.deposits;
        orders = seed.orders;
        lines = seed.lines;
        catalogs = seed.catalogs;
        photos = new HashMap<>();
    }

    Agent agent(String centerId) {
        for (Agent agent : agents) {
            if (agent.centerId.equals(centerId)) {
                return agent;
            }
        }
        return null;
    }

    /** The agent with this center id, if the token is one it was issued; otherwise null. */
    Agent signedIn(String centerId, String token) {
        Agent agent = agent(centerId);
        if (agent == null || token == null) {
            return null;
        }
        for (Device device : agent.devices.values()) {
            if (token.equals(device.token)) {
                return agent;
            }
        }
        return null;
    }

    /** Makes a new code for the device, keeps it pending and "sends" it by SMS to the console. */
    void sendCode(Agent agent, String deviceId) {
        Device device = agent.devices.get(deviceId);
        if (device == null) {
            device = new Device();
            agent.devices.put(deviceId, device);
        }
        device.pendingCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        agent.pendingDevice = deviceId;
        System.out.println("[stub] SMS to " + agent.phone + " (center " + agent.centerId + ", device \""
                + deviceId + "\"): confirmation code " + device.pendingCode);
    }

    /** Confirms the device's pending code; returns the new token, or null if the code is wrong. */
    String confirm(Agent agent, String deviceId, String code) {
        Device device = agent.devices.get(deviceId);
        if (device == null || device.pendingCode == null || !device.pendingCode.equals(code)) {
            return null;
        }
        device.pendingCode = null;
        device.confirmedCode = code;
        device.token = String.format(Locale.ROOT, "%016x%016x", random.nextLong(), random.nextLong());
        agent.pendingDevice = null;
        return device.token;
    }

    /** For tests: the code waiting for confirmation for this center, or null. */
    public synchronized String pendingCode(String centerId) {
        Agent agent = agent(centerId);
        if (agent == null || agent.pendingDevice == null) {
            return null;
        }
        return agent.devices.get(agent.pendingDevice).pendingCode;
    }

    /** For tests: the agent's current credit balance. */
    public synchronized BigDecimal credit(String centerId) {
        return agent(centerId).credit;
    }

    /** For tests: the app version the server announces from now on. */
    public synchronized void announceVersion(String version) {
        appVersion = version;
    }

    /** For tests: the agent's last place sent, as "latitude,longitude", or null. */
    public synchronized String place(String centerId) {
        Agent agent = agent(centerId);
        return agent.lat == null ? null : agent.lat + "," + agent.lng;
    }

    /** The signed-in agent of a call that names its center under idKey and its token under tokenKey. */
    Agent signedIn(StubServer.Request request, String idKey, String tokenKey) {
        return signedIn(request.param(idKey), request.param(tokenKey));
    }

    String serviceName(String serviceId) {
        for (ServiceCode code : serviceCodes) {
            if (String.valueOf(code.pivotServiceId).equals(serviceId)) {
                return code.serviceName;
            }
        }
        return serviceNames.containsKey(serviceId) ? serviceNames.get(serviceId) : "Service " + serviceId;
    }

    Fee fee(String serviceId) {
        Fee fallback = null;
        for (Fee fee : fees) {
            if (fee.services.contains(serviceId)) {
                return fee;
            }
            if (fee.services.contains("default")) {
                fallback = fee;
            }
        }
        return fallback;
    }

    /** The amount's service cost and commission by the service's fee rule, to the piaster. */
    Quote quote(String serviceId, BigDecimal amount) {
        Fee fee = fee(serviceId);
        return new Quote(amount, part(fee.cost, fee.costPercent, amount), part(fee.commission, fee.commissionPercent, amount));
    }

    private static BigDecimal part(BigDecimal fixed, BigDecimal percent, BigDecimal amount) {
        return fixed.add(amount.multiply(percent).movePointLeft(2)).setScale(2, RoundingMode.HALF_UP);
    }

    boolean hasBills(String serviceId) {
        for (Bill bill : bills) {
            if (bill.serviceId.equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /** The service's bill with this number, an unpaid one first; null if there is none. */
    Bill bill(String serviceId, String number) {
        Bill found = null;
        for (Bill bill : bills) {
            if (bill.serviceId.equals(serviceId) && bill.number.equals(number) && (found == null || found.paid)) {
                found = bill;
            }
        }
        return found;
    }

    /**
     * Debits the agent for count units of amount of the service, each its total less the
     * commission, and records one transaction a unit, with a new card code and serial for a card
     * service. type is used unless the service's fee rule names its own. Returns the records, or
     * null (and changes nothing) when the credit does not cover count totals.
     */
    List<Transaction> pay(Agent agent, String type, String serviceId, String number, String customerName, BigDecimal amount,
            int count, String notes) {
        Fee fee = fee(serviceId);
        Quote quote = quote(serviceId, amount);
        if (agent.credit.compareTo(quote.total().multiply(BigDecimal.valueOf(count))) < 0) {
            return null;
        }
        List<Transaction> records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Transaction record = record(agent, fee.type != null ? fee.type : type, serviceId, quote.amount, quote.cost,
                    quote.commission, quote.commission.subtract(quote.total()));
            record.number = number;
            record.customerName = customerName;
            record.notes = notes;
            if (fee.card) {
                record.chargeCode = String.format(Locale.ROOT, "%04d-%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000),
                        random.nextInt(10000), random.nextInt(10000));
                record.cardSerial = String.format(Locale.ROOT, "%06d%06d", random.nextInt(1000000), random.nextInt(1000000));
            }
            records.add(record);
        }
        return records;
    }

    /** Adds a transaction that changes the agent's credit by change, numbered after the last one. */
    Transaction record(Agent agent, String type, String serviceId, BigDecimal amount, BigDecimal cost, BigDecimal commission,
            BigDecimal change) {
        Transaction record = new Transaction();
        for (Transaction other : transactions) {
            record.id = Math.max(record.id, other.id);
        }
        record.id++;
        record.centerId = agent.centerId;
        record.type = type;
        record.serviceId = serviceId;
        record.serviceName = serviceName(serviceId);
        record.amount = amount;
        record.cost = cost;
        record.commission = commission;
        record.netBefore = agent.credit;
        agent.credit = agent.credit.add(change);
        record.netAfter = agent.credit;
        record.time = now();
        record.invoiceId = String.valueOf(5000000 + record.id);
        transactions.add(record);
        return record;
    }

    /** The agent's transactions dated from..to (both "M-d-yyyy", inclusive). */
    List<Transaction> transactions(Agent agent, String from, String to) {
        List<Transaction> found = new ArrayList<>();
        for (Transaction record : transactions) {
            if (record.centerId.equals(agent.centerId) && within(record.time, from, to)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Whether the time ("yyyy-MM-dd HH:mm:ss") falls on a day from..to (both "M-d-yyyy", inclusive). */
    static boolean within(String time, String from, String to) {
        LocalDate day = LocalDate.parse(time.substring(0, 10));
        return !day.isBefore(LocalDate.parse(from, DAY)) && !day.isAfter(LocalDate.parse(to, DAY));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}

package com.drarevel.masterpay.stub;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payments back end's data: the agents (credentials, credit, privileges, the
 * devices they signed in from with their confirmation codes and tokens), the service codes,
 * the company contact data, the offers and the app version the server announces. It starts
 * from the seed file (stubs/server/seed.json) and changes only through the server's calls.
 * The "SMS" with a confirmation code is a line on this process's console.
 */
public class PayState {

    static class Agent {
        String centerId;
        String userName;
        String password;
        String name;
        String phone;
        String email;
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

    String appVersion;
    Company company;
    List<Offer> offers = new ArrayList<>();
    List<ServiceCode> serviceCodes = new ArrayList<>();
    List<Agent> agents = new ArrayList<>();

    private final transient SecureRandom random = new SecureRandom();

    static PayState load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, PayState.class);
        }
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
        device.pendingCode = String.format("%06d", random.nextInt(1000000));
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
        device.token = String.format("%016x%016x", random.nextLong(), random.nextLong());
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
}

package com.drarevel.masterpay.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * Part of the stand-in payments server (see StubServer): the payments that are not bills:
 * money transfers and machine top-ups, the bank, government documents (fixed prices), donations,
 * advertisements, new mobile numbers and land lines, product orders, and the new internet
 * contract request. Each checks the agent's token, debits the credit through PayState.pay and
 * answers with the word and error texts its screen reads.
 */
final class PaymentEndpoints {

    private final StubServer server;
    private final PayState state;

    private PaymentEndpoints(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        PaymentEndpoints payments = new PaymentEndpoints(server);
        server.add("POST", "/api/FinancialTransactions/Add", payments::financialTransaction);
        server.add("POST", "/api/FinancialTransactions/MachineManager", payments::machineCharge);
        server.add("POST", "/api/BankEgypt/Add", payments::egyptBank);
        server.add("POST", "/api/PaymentMobServices/ExtractFirstBirthCertificate",
                request -> payments.document(request, request.param("HusbandisName") != null ? "19" : "18"));
        server.add("POST", "/api/PaymentMobServices/ExtractMechanicalBirthCertificate", request -> payments.document(request, "20"));
        server.add("POST", "/api/PaymentMobServices/ExtractMechanicalDeathCertificate", request -> payments.document(request, "13"));
        server.add("POST", "/api/PaymentMobServices/ExtractPossibleDivorce", request -> payments.document(request, "14"));
        server.add("POST", "/api/PaymentMobServices/Extractsuccessstatement",
                request -> payments.document(request, request.param("ServiceId") != null ? request.param("ServiceId") : "15"));
        server.add("POST", "/api/PaymentMobServices/Pay_Passport", request -> payments.document(request, request.param("ServiceId")));
        server.add("POST", "/api/PaymentMobServices/ExtractNationalNumber",
                request -> payments.document(request, request.param("NationalNumberType") != null ? "22" : "21"));
        server.add("POST", "/api/PaymentMobServices/CommercialRegistryExtraction", request -> payments.document(request, "12"));
        server.add("POST", "/api/PaymentMobServices/Donations/{ServiceID}/Pay", payments::donation);
        server.add("POST", "/api/PaymentMobServices/Advertisement/{ServiceID}/Pay", payments::donation);
        server.add("POST", "/api/PaymentMobServices/OrderMobileNumber", payments::buyLine);
        server.add("POST", "/api/NewLandLine/Add", payments::newLandLine);
        server.add("POST", "/api/Product/{code}/Order", payments::orderProduct);
        server.add("POST", "/api/AddNewContract", payments::addContract);
    }

    /**
     * Api.payFinancialTransaction (SecretKey, AgentId, Mobile, Amount = total, Commission,
     * ServiceId, ActualAmount = the amount): "Done"; its screen reads "Invalied SecretKey" with no
     * trailing space and "NotEnoughtCreditMsg".
     */
    private Object financialTransaction(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "SecretKey");
        if (agent == null) {
            return StubServer.result("Response", "Error",
                    state.agent(request.param("AgentId")) == null ? "Agent Not Found" : "Invalied SecretKey");
        }
        BigDecimal amount = StubServer.amount(request.param("ActualAmount"));
        if (amount == null) {
            return StubServer.result("Response", "Error", StubServer.BAD_AMOUNT);
        }
        String serviceId = request.param("ServiceId");
        String number = StubServer.text(request.param("Mobile"));
        List<PayState.Transaction> records = state.pay(agent, "FinancialTransactions", serviceId, number, "", amount, 1,
                state.serviceName(serviceId) + " " + number);
        return records == null ? StubServer.result("Response", "Error", "NotEnoughtCreditMsg") : StubServer.paid("Done", records);
    }

    /** Api.payMachineCharge (SecretKey, AgentId, MachineNumber, Amount, ..., MachineTybe, Note, ServiceId). */
    private Object machineCharge(StubServer.Request request) {
        String number = StubServer.text(request.param("MachineNumber"));
        return pay(request, request.param("ServiceId"), "FinancialTransactions", StubServer.amount(request.param("Amount")), number,
                "", StubServer.text(request.param("MachineTybe")) + " " + number + " " + StubServer.text(request.param("Note")), "Success");
    }

    /** Api.payEgyptBank (CustomerName, SecretKey, AgentId, Phone, Amount, ..., NationalNumber): "Done". */
    private Object egyptBank(StubServer.Request request) {
        String number = StubServer.text(request.param("Phone"));
        return pay(request, "79", "BankEgypt", StubServer.amount(request.param("Amount")), number,
                StubServer.text(request.param("CustomerName")), state.serviceName("79") + " " + number, "Done");
    }

    /**
     * The government documents (birth, death, marriage and divorce certificates, external
     * documents, success statements, passports, national id cards, commercial registry): the
     * service's fixed price, for the national number given.
     */
    private Object document(StubServer.Request request, String serviceId) {
        String name = request.param("CustomerName") != null ? request.param("CustomerName")
                : request.param("Name") != null ? request.param("Name") : StubServer.text(request.param("HusbandisName"));
        String number = request.param("NationalNumber") != null ? request.param("NationalNumber")
                : request.param("TheNationalNumberOfTheHusband") != null ? request.param("TheNationalNumberOfTheHusband")
                : StubServer.text(request.param("Phone"));
        return pay(request, serviceId, "KhadamatyPaymentRecord", state.fee(serviceId).price, number, name,
                state.serviceName(serviceId) + " " + name, "Success");
    }

    /**
     * Api.payDonations and Api.payAdvertisements (path ServiceID; AgentId, SecretKey,
     * CustomerName, Phone, ServiceAmount, ...): the amount given, for the phone.
     */
    private Object donation(StubServer.Request request) {
        String serviceId = request.param("ServiceID");
        String number = StubServer.text(request.param("Phone"));
        String name = StubServer.text(request.param("CustomerName"));
        String notes = state.serviceName(serviceId) + " " + name
                + (request.param("ProviderName") != null ? " " + request.param("ProviderName") : "")
                + (request.param("NameOfDeclaration") != null ? " " + request.param("NameOfDeclaration") : "");
        return pay(request, serviceId, "KhadamatyPaymentRecord", StubServer.amount(request.param("ServiceAmount")), number, name,
                notes, "Success");
    }

    /** Api.buyLines (NumberId, AgentId, SecretKey, CustomerName, NationalNumber, SerialNumber): sells the number. */
    private Object buyLine(StubServer.Request request) {
        PayState.Line line = null;
        for (PayState.Line each : state.lines) {
            if (each.id.equals(request.param("NumberId")) && !each.sold) {
                line = each;
            }
        }
        JsonObject error = server.keyError(request);
        if (error != null || line == null) {
            return error != null ? error : StubServer.result("Response", "Error", "هذا الرقم غير متاح");
        }
        String name = StubServer.text(request.param("CustomerName"));
        JsonObject answer = pay(request, "191", "KhadamatyPaymentRecord", state.fee("191").price, line.number, name,
                state.serviceName("191") + " " + line.number + " " + name, "Success");
        if ("Success".equals(answer.get("Response").getAsString())) {
            line.sold = true;
        }
        return answer;
    }

    /**
     * The Volley new land line request (CustomerName, SecretKey, AgentId, Gov, Phone,
     * attachments): the line's fixed price, "Done"; its screen reads "Invalied SecretKey" with no
     * trailing space.
     */
    private Object newLandLine(StubServer.Request request) {
        if (state.agent(request.param("AgentId")) != null && state.signedIn(request, "AgentId", "SecretKey") == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey");
        }
        String number = StubServer.text(request.param("Phone"));
        return pay(request, "78", "NewLandLine", state.fee("78").price, number, StubServer.text(request.param("CustomerName")),
                state.serviceName("78") + " " + StubServer.text(request.param("Gov")) + " " + number, "Done");
    }

    /** Api.requestProduct (SecretKey, AgentId; path code): the product's price. */
    private Object orderProduct(StubServer.Request request) {
        JsonObject product = null;
        for (JsonElement each : state.catalogs.getAsJsonArray("products")) {
            if (each.getAsJsonObject().get("Code").getAsString().equals(request.param("code"))) {
                product = each.getAsJsonObject();
            }
        }
        JsonObject error = server.keyError(request);
        if (error != null || product == null) {
            return error != null ? error : StubServer.result("Response", "Error", "Product Not Found");
        }
        String name = product.get("Name").getAsString();
        JsonObject answer = pay(request, "0", "ProductOrder", product.get("Price").getAsBigDecimal(), request.param("code"), "", name,
                "Success");
        if ("Success".equals(answer.get("Response").getAsString())) {
            state.transactions.get(state.transactions.size() - 1).serviceName = name;
        }
        return answer;
    }

    /**
     * Api.addSubscription (AgentId, SecretKey, CustomerName, ServiecProviderId, ServicePackageId,
     * ...): files the contract request for the company, "Done"; its screen reads "Agent Not
     * Found" and "Invalied Secret Key , Try Again Later".
     */
    private Object addContract(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "SecretKey");
        if (agent == null) {
            return StubServer.result("Response", "Error", state.agent(request.param("AgentId")) == null ? "Agent Not Found"
                    : "Invalied Secret Key , Try Again Later");
        }
        JsonElement packages = state.catalogs.getAsJsonObject("servicePackages").get(StubServer.text(request.param("ServiecProviderId")));
        JsonObject chosen = null;
        if (packages != null) {
            for (JsonElement each : packages.getAsJsonArray()) {
                if (each.getAsJsonObject().get("Id").getAsString().equals(request.param("ServicePackageId"))) {
                    chosen = each.getAsJsonObject();
                }
            }
        }
        if (chosen == null) {
            return StubServer.result("Response", "Error", "برجاء اختيار الباقة");
        }
        PayState.Order order = new PayState.Order();
        order.centerId = agent.centerId;
        order.kind = "contract";
        order.details = StubServer.text(request.param("CustomerName")) + ", " + chosen.get("ServicePackageName").getAsString() + ", "
                + StubServer.text(request.param("ServiceMobileNumber")) + ", " + StubServer.text(request.param("CustomerAddress"));
        order.time = PayState.now();
        state.orders.add(order);
        return StubServer.result("Response", "Done", "");
    }

    /**
     * The common step: checks AgentId/SecretKey, then pays amount (null: a bad amount) of the
     * service for the number and answers with word.
     */
    private JsonObject pay(StubServer.Request request, String serviceId, String type, BigDecimal amount, String number,
            String customerName, String notes, String word) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        if (amount == null) {
            return StubServer.result("Response", "Error", StubServer.BAD_AMOUNT);
        }
        List<PayState.Transaction> records = state.pay(state.agent(request.param("AgentId")), type, serviceId, number, customerName,
                amount, 1, notes);
        return records == null ? StubServer.result("Response", "Error", StubServer.LOW_CREDIT) : StubServer.paid(word, records);
    }
}

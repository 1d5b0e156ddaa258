package com.drarevel.masterpay.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in payments server (see StubServer): the bill enquiries (GetInvoce in all
 * its forms, company invoices, performa, the internet upgrade/downgrade steps), the service cost
 * quote, and the payments of what they found: PayInvoice in all its forms, company invoices,
 * performa, insurance documents, school expenses and fees (whose path the Orange Money
 * activation shares), and the internet upgrade/downgrade.
 *
 * A service with bills in the seed is looked up by the customer's number (and by the company
 * chosen in its list, sent as shhipping_val, where the bill names one); a service with a fixed
 * price costs that; any other takes the amount the screen sends as shhipping_val.
 */
final class BillEndpoints {

    /** What an enquiry found: the bill (null for services without bills) and the amount, or the error answer. */
    private static class Found {
        PayState.Bill bill;
        BigDecimal amount;
        JsonObject error;
    }

    private final StubServer server;
    private final PayState state;

    private BillEndpoints(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        BillEndpoints bills = new BillEndpoints(server);
        server.add("POST", "/api/{VersionNum}/InqueryMobServices/GetInvoce", bills::enquiry);
        server.add("POST", "/api/PaymentMobServices/PayInvoice", bills::pay);
        server.add("POST", "/api/servicesapi/getserviceCost/{token}", bills::serviceCost);
        server.add("POST", "/api/CompanyInvoices/get", bills::companyEnquiry);
        server.add("POST", "/api/CompanyInvoices/pay", bills::companyPay);
        server.add("POST", "/api/DisterMob/GetPendingProforma", bills::performaEnquiry);
        server.add("POST", "/api/DisterMob/PayPendingProforma", bills::performaPay);
        server.add("POST", "/api/Insurances/PayYanz", bills::payInsurance);
        server.add("POST", "/api/TuitionExpenses/PayMinistryofEducation", bills::payExpenses);
        server.add("POST", "/api/TuitionExpenses/FeesForThePreparatoryAndSecondarySchoolExams", bills::payFees);
        server.add("POST", "/api/UpgradDowngrad/GetStep1", request -> bills.upDown(request, 1));
        server.add("POST", "/api/UpgradDowngrad/GetStep2", request -> bills.upDown(request, 2));
        server.add("POST", "/api/UpgradDowngrad/GetStep3", request -> bills.upDown(request, 3));
        server.add("POST", "/api/UpgradDowngrad/Pay", bills::payUpDown);
    }

    /**
     * Api.enquiry, enquiryWe, enquiryAlexBank, enquiryHousingBank, enquiryTuitionExpenses and the
     * Volley enquiries (AgentId, SecretKey, ServiceId, Phone; shhipping_val in the query). One
     * answer carries the keys of all their models.
     */
    private Object enquiry(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        String serviceId = request.param("ServiceId");
        String shipping = request.param("shhipping_val");
        Found found = find(serviceId, StubServer.text(request.param("Phone")), shipping, shipping);
        return found.error != null ? found.error : invoice(state.agent(request.param("AgentId")), serviceId, found);
    }

    /**
     * Api.payBill, payCard, payCardCtype, payElectricityBill, payBillMAsrAlhaya, payBillWithCPRID,
     * payAlexBank, payHousingBank and the Volley payment: pays AmountInServiceProvider (the bill's
     * amount if absent, the price for fixed-price services) Count times for the number in Phone.
     */
    private Object pay(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        String serviceId = request.param("ServiceId");
        String number = StubServer.text(request.param("Phone"));
        Found found = find(serviceId, number, null, request.param("AmountInServiceProvider"));
        if (found.error != null) {
            return found.error;
        }
        BigDecimal requested = StubServer.amount(request.param("AmountInServiceProvider"));
        if (requested != null && state.fee(serviceId).price == null) {
            found.amount = requested;
        }
        int count = request.param("Count") == null ? 1 : Math.max(1, Integer.parseInt(request.param("Count")));
        String name = found.bill != null ? found.bill.customerName : StubServer.text(request.param("CustomerName"));
        return settle(state.agent(request.param("AgentId")), "KhadamatyPaymentRecord", serviceId, number, name, found, count,
                "Success");
    }

    /**
     * Api.getServiceCost and the Volley quote (path token; usid, ServiceID, Amount): the cost
     * and commission of the amount, as "Returns" for the one and "returns" for the other.
     */
    private Object serviceCost(StubServer.Request request) {
        if (state.signedIn(request.param("usid"), request.param("token")) == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "tookeen not found");
            return answer;
        }
        BigDecimal amount = StubServer.amount(request.param("Amount"));
        PayState.Quote quote = state.quote(request.param("ServiceID"), amount == null ? BigDecimal.ZERO : amount);
        JsonObject answer = new JsonObject();
        answer.addProperty("Cost", quote.cost);
        answer.addProperty("Returns", quote.commission);
        answer.addProperty("returns", quote.commission);
        return answer;
    }

    /** Api.enquiryCompanyInvoices (AgentId, SecretKey, Phone): the company's invoice for the number. */
    private Object companyEnquiry(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        Found found = find(SID_COMPANY_INVOICES, StubServer.text(request.param("Phone")), null, null);
        return found.error != null ? found.error : invoice(state.agent(request.param("AgentId")), SID_COMPANY_INVOICES, found);
    }

    /** Api.payCompanyInvoices (AgentId, SecretKey, Phone): pays the whole invoice. */
    private Object companyPay(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        String number = StubServer.text(request.param("Phone"));
        Found found = find(SID_COMPANY_INVOICES, number, null, null);
        if (found.error != null) {
            return found.error;
        }
        return settle(state.agent(request.param("AgentId")), "BillsCompany", SID_COMPANY_INVOICES, number, found.bill.customerName,
                found, 1, "Success");
    }

    /**
     * Api.enquiryPerforma (Phone, Gov, SecretKey, AgentId): "Done" with the figures under
     * InvoiceDetails and the bill's CustomerDetails (its packages).
     */
    private Object performaEnquiry(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        Found found = find(SID_PERFORMA, StubServer.text(request.param("Phone")), null, null);
        if (found.error != null) {
            return found.error;
        }
        JsonObject figures = invoice(state.agent(request.param("AgentId")), SID_PERFORMA, found);
        JsonObject details = new JsonObject();
        for (String key : new String[] {"ServiceCost", "AmountInServiceProvider", "Commission", "EndUserPay", "BalancePayable"}) {
            details.add(key, figures.get(key));
        }
        JsonObject answer = StubServer.result("Response", "Done", "");
        answer.add("InvoiceDetails", details);
        answer.add("CustomerDetails", figures.get("CustomerDetails"));
        return answer;
    }

    /** Api.payPerforma (..., Phone, Gov, SecretKey, AgentId): pays the whole performa, "Done". */
    private Object performaPay(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        String number = StubServer.text(request.param("Phone"));
        Found found = find(SID_PERFORMA, number, null, null);
        if (found.error != null) {
            return found.error;
        }
        return settle(state.agent(request.param("AgentId")), "DistriputerPaymentRecord", SID_PERFORMA, number,
                found.bill.customerName, found, 1, "Done");
    }

    /** Api.payAllianzInsurance (DocumentId, SecretKey, ServiceId, CenterId): pays the document's bill. */
    private Object payInsurance(StubServer.Request request) {
        JsonObject error = server.keyError(request, "CenterId", "SecretKey");
        if (error != null) {
            return error;
        }
        String serviceId = request.param("ServiceId");
        String number = StubServer.text(request.param("DocumentId"));
        Found found = find(serviceId, number, null, null);
        if (found.error != null) {
            return found.error;
        }
        return settle(state.agent(request.param("CenterId")), "KhadamatyPaymentRecord", serviceId, number, found.bill.customerName,
                found, 1, "Success");
    }

    /**
     * Api.payExpenses (NationalNumber, SecretKey, ServiceId, CenterId): pays the student's bill;
     * the invoice id comes back as BillNumber.
     */
    private Object payExpenses(StubServer.Request request) {
        JsonObject error = server.keyError(request, "CenterId", "SecretKey");
        if (error != null) {
            return error;
        }
        String serviceId = request.param("ServiceId");
        String number = StubServer.text(request.param("NationalNumber"));
        Found found = find(serviceId, number, null, null);
        if (found.error != null) {
            return found.error;
        }
        JsonObject answer = settle(state.agent(request.param("CenterId")), "KhadamatyPaymentRecord", serviceId, number,
                found.bill.customerName, found, 1, "Success");
        answer.add("BillNumber", answer.get("InvoiceId"));
        return answer;
    }

    /**
     * Api.payFees (as payExpenses) and, on the same path, Api.activeOrangeMoney (CustomerName,
     * SecretKey, AgentId, Mobile, NationalNumber, attachments), told apart by its AgentId: the
     * activation's price for the mobile number, "Done".
     */
    private Object payFees(StubServer.Request request) {
        if (request.param("AgentId") == null) {
            return payExpenses(request);
        }
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        Found found = find(SID_ACTIVE_ORANGE_MONEY, "", null, null);
        return settle(state.agent(request.param("AgentId")), "OrangeMoneyPokets", SID_ACTIVE_ORANGE_MONEY,
                StubServer.text(request.param("Mobile")), StubServer.text(request.param("CustomerName")), found, 1, "Done");
    }

    /**
     * The Volley upgrade/downgrade steps (CustomerPhone, AgentId, Secretkey, then PromotionValue,
     * then the three Adsl choices). The state is a string in the "Response" object: "200", "503"
     * for a bad token, "404" for an unknown number or choice. Step 1 answers the subscriber and
     * the promotions, step 2 the choice lists, step 3 the price for the chosen months.
     */
    private Object upDown(StubServer.Request request, int step) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "Secretkey");
        if (agent == null) {
            return upDownState("503", "Invalied SecretKey");
        }
        JsonObject upDown = state.catalogs.getAsJsonObject("upDown");
        JsonObject customer = null;
        for (JsonElement each : upDown.getAsJsonArray("customers")) {
            if (each.getAsJsonObject().get("phone").getAsString().equals(request.param("CustomerPhone"))) {
                customer = each.getAsJsonObject();
            }
        }
        if (customer == null) {
            return upDownState("404", "هذا الرقم غير مشترك فى الخدمة");
        }
        if (step > 1 && choice(upDown, "Promotions", request.param("PromotionValue")) == null) {
            return upDownState("404", "برجاء اختيار العرض");
        }
        JsonObject answer = upDownState("200", "");
        if (step == 1) {
            answer.add("CustomerName", customer.get("name"));
            answer.add("AccountNumber", customer.get("account"));
            answer.add("Promotions", upDown.get("Promotions"));
        } else if (step == 2) {
            answer.add("Adsl_Speed", upDown.get("Adsl_Speed"));
            answer.add("Adsl_Limitation", upDown.get("Adsl_Limitation"));
            answer.add("Adsl_Duration", upDown.get("Adsl_Duration"));
        } else {
            BigDecimal amount = upDownAmount(upDown, request);
            if (amount == null) {
                return upDownState("404", "برجاء اختيار السرعة والباقة والمدة");
            }
            PayState.Quote quote = state.quote(SID_UP_DOWN, amount);
            answer.addProperty("StartDate", LocalDate.now().toString());
            answer.addProperty("EndDate", LocalDate.now().plusMonths(Integer.parseInt(request.param("Adsl_Duration"))).toString());
            JsonObject details = new JsonObject();
            details.addProperty("AmountInServiceProvider", StubServer.money(quote.amount));
            details.addProperty("ServiceCost", StubServer.money(quote.cost));
            details.addProperty("Commission", StubServer.money(quote.commission));
            details.addProperty("EndUserPay", StubServer.money(quote.total()));
            details.addProperty("BalancePayable", agent.credit.compareTo(quote.total()) >= 0);
            answer.add("InvoiceDetails", details);
        }
        return answer;
    }

    /** The Volley upgrade/downgrade payment: the price of the choices again; Message "Done" when paid. */
    private Object payUpDown(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "Secretkey");
        if (agent == null) {
            return StubServer.result("Response", "Error", "Invalied SecretKey");
        }
        BigDecimal amount = upDownAmount(state.catalogs.getAsJsonObject("upDown"), request);
        if (amount == null) {
            return StubServer.result("Response", "Error", "برجاء اختيار السرعة والباقة والمدة");
        }
        List<PayState.Transaction> records = state.pay(agent, "KhadamatyPaymentRecord", SID_UP_DOWN,
                StubServer.text(request.param("CustomerPhone")), StubServer.text(request.param("CustomerName")), amount, 1,
                state.serviceName(SID_UP_DOWN) + " " + StubServer.text(request.param("CustomerPhone")));
        if (records == null) {
            return StubServer.result("Response", "Error", StubServer.LOW_CREDIT);
        }
        JsonObject answer = StubServer.paid("Success", records);
        answer.addProperty("Message", "Done");
        return answer;
    }

    // ---- helpers ----

    private static final String SID_COMPANY_INVOICES = "76";
    private static final String SID_PERFORMA = "60";
    private static final String SID_ACTIVE_ORANGE_MONEY = "77";
    private static final String SID_UP_DOWN = "34";

    /**
     * Looks the service's bill up by number (and provider, where both the bill and the call
     * name one), or takes the fixed price, or the requested amount; an open account also takes
     * the requested amount.
     */
    private Found find(String serviceId, String number, String provider, String requested) {
        Found found = new Found();
        if (state.hasBills(serviceId)) {
            found.bill = state.bill(serviceId, number);
            if (found.bill == null || found.bill.provider != null && provider != null && !found.bill.provider.equals(provider)) {
                found.error = StubServer.result("Response", "Error", StubServer.NOT_FOUND);
            } else if (found.bill.paid) {
                found.error = StubServer.result("Response", "Error", StubServer.ALREADY_PAID);
            } else {
                found.amount = found.bill.amount != null ? found.bill.amount : StubServer.amount(requested);
            }
        } else {
            BigDecimal price = state.fee(serviceId).price;
            found.amount = price != null ? price : StubServer.amount(requested);
        }
        if (found.error == null && found.amount == null) {
            found.error = StubServer.result("Response", "Error", StubServer.BAD_AMOUNT);
        }
        return found;
    }

    /**
     * The enquiry answer: the quote of the amount, whether the agent's credit covers it, the
     * customer, the enquiry reference (CPRID), the bill's lines (InvoiceDetails, and DynamicList
     * as name/value) and the bill's extra fields.
     */
    private JsonObject invoice(PayState.Agent agent, String serviceId, Found found) {
        PayState.Quote quote = state.quote(serviceId, found.amount);
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.addProperty("AmountInServiceProvider", StubServer.money(quote.amount));
        answer.addProperty("ServiceCost", StubServer.money(quote.cost));
        answer.addProperty("Commission", StubServer.money(quote.commission));
        answer.addProperty("EndUserPay", StubServer.money(quote.total()));
        answer.addProperty("WillBeDeducted", StubServer.money(quote.total().subtract(quote.commission)));
        answer.addProperty("LasttCredit", StubServer.money(agent.credit));
        answer.addProperty("BalancePayable", agent.credit.compareTo(quote.total()) >= 0);
        answer.addProperty("InvoiceIsPending", false);
        answer.addProperty("NewServiceId", serviceId);
        answer.addProperty("CustomerName", found.bill != null ? found.bill.customerName : "");
        answer.addProperty("CPRID", "CPR" + serviceId + "-" + (found.bill != null ? found.bill.number : StubServer.money(quote.amount)));
        answer.addProperty("PaymentPostBillInfo", "");
        answer.addProperty("PostBillInfo", "");
        JsonArray details = lines(found.bill);
        JsonArray dynamic = new JsonArray();
        for (JsonElement line : details) {
            JsonObject item = new JsonObject();
            item.add("Name", line.getAsJsonObject().get("Key"));
            item.add("value", line.getAsJsonObject().get("Value"));
            dynamic.add(item);
        }
        answer.add("InvoiceDetails", details);
        answer.add("DynamicList", dynamic);
        answer.add("BIL", new JsonArray());
        answer.add("Offers", new JsonArray());
        answer.add("Packages", new JsonArray());
        if (found.bill != null && found.bill.extra != null) {
            for (Map.Entry<String, JsonElement> field : found.bill.extra.entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
        }
        return answer;
    }

    /** The bill's lines (Key/Value) from its extra InvoiceDetails; none for other bills. */
    private static JsonArray lines(PayState.Bill bill) {
        if (bill == null || bill.extra == null || !bill.extra.has("InvoiceDetails")) {
            return new JsonArray();
        }
        return bill.extra.getAsJsonArray("InvoiceDetails");
    }

    /**
     * Pays what find() found and answers it with word; a bill with an amount is then paid. The
     * note is the bill's lines as "key:value;" pairs, or the service and number (or amount).
     */
    private JsonObject settle(PayState.Agent agent, String type, String serviceId, String number, String customerName, Found found,
            int count, String word) {
        StringBuilder notes = new StringBuilder();
        for (JsonElement line : lines(found.bill)) {
            notes.append(line.getAsJsonObject().get("Key").getAsString()).append(':')
                    .append(line.getAsJsonObject().get("Value").getAsString()).append(';');
        }
        if (notes.length() == 0) {
            notes.append(state.serviceName(serviceId)).append(' ').append(number.isEmpty() ? StubServer.money(found.amount) : number);
        }
        List<PayState.Transaction> records = state.pay(agent, type, serviceId, number, customerName, found.amount, count,
                notes.toString());
        if (records == null) {
            return StubServer.result("Response", "Error", StubServer.LOW_CREDIT);
        }
        if (found.bill != null && found.bill.amount != null) {
            found.bill.paid = true;
        }
        return StubServer.paid(word, records);
    }

    private static JsonObject upDownState(String code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("RequestState", code);
        inner.addProperty("Message", message);
        JsonObject answer = new JsonObject();
        answer.add("Response", inner);
        return answer;
    }

    /** The entry of the list whose Value is value, not the "-1" placeholder; null if none. */
    private static JsonObject choice(JsonObject upDown, String list, String value) {
        for (JsonElement each : upDown.getAsJsonArray(list)) {
            String entry = each.getAsJsonObject().get("Value").getAsString();
            if (entry.equals(value) && !entry.equals("-1")) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** (speed price + limit price) a month times the months of the duration; null if a choice is missing. */
    private static BigDecimal upDownAmount(JsonObject upDown, StubServer.Request request) {
        JsonObject speed = choice(upDown, "Adsl_Speed", request.param("Adsl_Speed"));
        JsonObject limit = choice(upDown, "Adsl_Limitation", request.param("Adsl_Limitation"));
        JsonObject duration = choice(upDown, "Adsl_Duration", request.param("Adsl_Duration"));
        if (speed == null || limit == null || duration == null) {
            return null;
        }
        return speed.get("price").getAsBigDecimal().add(limit.get("price").getAsBigDecimal())
                .multiply(new BigDecimal(duration.get("Value").getAsString()));
    }
}

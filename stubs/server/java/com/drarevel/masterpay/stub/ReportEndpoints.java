package com.drarevel.masterpay.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Part of the stand-in payments server (see StubServer): the agent's reports, all computed from
 * the recorded transactions: processes in a period (also read for the collected commission),
 * returned processes, reprinting one process, the processes of a customer number, the daily
 * credit summary, the sub-agents' credit, the agent's tickets and deposit receipts. A report
 * screen has no logout path, so a bad token gets an empty report.
 */
final class ReportEndpoints {

    private final StubServer server;
    private final PayState state;

    private ReportEndpoints(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    static void register(StubServer server) {
        ReportEndpoints reports = new ReportEndpoints(server);
        server.add("POST", "/api/Agents/GetAgentNewReports", reports::processes);
        server.add("POST", "/api/Agents/ReportAllProcessesRetrieved", reports::returned);
        server.add("POST", "/api/MobReports/Reprinting", reports::reprint);
        server.add("GET", "/api/Agents/NumberReports/{userID}/{token}/{num}", reports::search);
        server.add("POST", "/api/Agents/GetDailyTransaction", reports::dailyCredit);
        server.add("POST", "/api/Agents/GetMyAgentsCredit", reports::agentsCredit);
        server.add("POST", "/api/servicesapi/TicketsbyPerresult", reports::tickets);
        server.add("POST", "/api/servicesapi/benDeposit", reports::receipts);
    }

    /** Api.getReports (AgentId, SecretKey, From, To as "M-d-yyyy"): every transaction of the period under Report. */
    private Object processes(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "SecretKey");
        JsonObject answer = new JsonObject();
        JsonArray items = new JsonArray();
        if (agent != null) {
            answer.addProperty("Username", agent.userName);
            answer.addProperty("FullName", agent.name);
            for (PayState.Transaction record : state.transactions(agent, request.param("From"), request.param("To"))) {
                items.add(item(record));
            }
        }
        answer.add("Report", items);
        return answer;
    }

    /**
     * Api.getReturnedReports (AgentId, SecretKey, From, To): the payments returned in the period,
     * under Reports.
     */
    private Object returned(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "SecretKey");
        JsonArray items = new JsonArray();
        if (agent != null) {
            for (PayState.Transaction record : state.transactions) {
                if (!record.returned || !record.centerId.equals(agent.centerId)) {
                    continue;
                }
                if (PayState.within(record.returnedTime, request.param("From"), request.param("To"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("RawId", record.id);
                    item.addProperty("UserActionId", record.id);
                    item.addProperty("IsInvoiceIsCanceled", true);
                    item.addProperty("Status", "مرتجع");
                    item.addProperty("ServiceId", Integer.parseInt(record.serviceId));
                    item.addProperty("ServiceName", record.serviceName);
                    item.addProperty("Amount", record.amount);
                    item.addProperty("Commission", StubServer.money(record.commission));
                    item.addProperty("CustomerPhone", record.number);
                    item.addProperty("CustomerName", record.customerName);
                    item.addProperty("CardCode", record.chargeCode);
                    item.addProperty("CardSerial", record.cardSerial);
                    item.addProperty("ProcessNumber", record.invoiceId);
                    item.addProperty("PaidDate", record.time);
                    item.addProperty("ActionDate", record.returnedTime);
                    item.addProperty("Note", record.notes);
                    item.addProperty("CenterId", Integer.parseInt(agent.centerId));
                    item.addProperty("CenterName", agent.name);
                    item.addProperty("FullName", agent.name);
                    items.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Reports", items);
        return answer;
    }

    /** Api.rePrint (AgentId, SecretKey, ResellerCreditId): one of the agent's transactions, "Success". */
    private Object reprint(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "AgentId", "SecretKey");
        if (agent == null) {
            return StubServer.result("Response", "Invalied SecretKey ", "");
        }
        for (PayState.Transaction record : state.transactions) {
            if (String.valueOf(record.id).equals(request.param("ResellerCreditId")) && record.centerId.equals(agent.centerId)) {
                JsonObject report = item(record);
                report.addProperty("UserActionId", record.id);
                report.addProperty("CenterId", agent.centerId);
                report.addProperty("CenterName", agent.name);
                report.addProperty("NationalNumber", agent.nationalId);
                JsonObject answer = StubServer.result("Response", "Success", "");
                answer.add("Report", report);
                return answer;
            }
        }
        return StubServer.result("Response", "Not Found", "");
    }

    /** Api.search (path userID, token, num): the agent's transactions for that customer number. */
    private Object search(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request.param("userID"), request.param("token"));
        if (agent == null) {
            return StubServer.result("Response", "Invalied SecretKey ", "");
        }
        JsonArray items = new JsonArray();
        for (PayState.Transaction record : state.transactions) {
            if (record.centerId.equals(agent.centerId) && request.param("num").equals(record.number)) {
                JsonObject item = new JsonObject();
                item.addProperty("RecordId", record.id);
                item.addProperty("Type", record.type);
                item.addProperty("Amount", record.amount);
                item.addProperty("Time", record.time);
                item.addProperty("Net", record.netAfter);
                item.addProperty("Notes", record.notes);
                items.add(item);
            }
        }
        JsonObject answer = StubServer.result("Response", "Success", "");
        answer.addProperty("Username", agent.userName);
        answer.addProperty("FullName", agent.name);
        answer.add("Report", items);
        return answer;
    }

    /**
     * Api.getDailyCredit (AgentId, SecretKey, From, To): "Done" with the period's totals:
     * Consumer (paid by customers), TheRedux (returned), AddedBalance (added by the company),
     * TransferFrom / TransferTo (sent to / received from other agents), ProfitReturn (commission
     * earned) and CommissionDifference (commission taken back on returns).
     */
    private Object dailyCredit(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        BigDecimal consumer = BigDecimal.ZERO;
        BigDecimal redux = BigDecimal.ZERO;
        BigDecimal added = BigDecimal.ZERO;
        BigDecimal sent = BigDecimal.ZERO;
        BigDecimal received = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        BigDecimal difference = BigDecimal.ZERO;
        PayState.Agent agent = state.agent(request.param("AgentId"));
        for (PayState.Transaction record : state.transactions(agent, request.param("From"), request.param("To"))) {
            if (record.type.equals("AddedBalance")) {
                added = added.add(record.amount);
            } else if (record.type.equals("TransferFrom")) {
                sent = sent.add(record.amount);
            } else if (record.type.equals("TransferTo")) {
                received = received.add(record.amount);
            } else if (record.type.endsWith("-Return")) {
                redux = redux.add(record.amount.add(record.cost));
                difference = difference.add(record.commission);
            } else {
                consumer = consumer.add(record.amount.add(record.cost));
                profit = profit.add(record.commission);
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("Consumer", consumer);
        report.addProperty("TheRedux", redux);
        report.addProperty("AddedBalance", added);
        report.addProperty("TransferFrom", sent);
        report.addProperty("TransferTo", received);
        report.addProperty("ProfitReturn", profit);
        report.addProperty("CommissionDifference", difference);
        JsonObject answer = StubServer.result("Response", "Done", "");
        answer.add("Report", report);
        return answer;
    }

    /** Api.getAgentCredits (AgentId, SecretKey): "Done" with the credit of each center this one created. */
    private Object agentsCredit(StubServer.Request request) {
        JsonObject error = server.keyError(request);
        if (error != null) {
            return error;
        }
        JsonArray list = new JsonArray();
        for (PayState.Agent other : state.agents) {
            if (request.param("AgentId").equals(other.parentId)) {
                JsonObject item = new JsonObject();
                item.addProperty("CenterName", other.name);
                item.addProperty("CenterNumber", other.centerId);
                item.addProperty("creadit", StubServer.money(other.credit));
                list.add(item);
            }
        }
        JsonObject answer = StubServer.result("Response", "Done", "");
        answer.add("MyAgentsCredit", list);
        return answer;
    }

    /** Api.getTickets (from, to as "M-d-yyyy", usid, tooken): the agent's tickets of the period. */
    private Object tickets(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "usid", "tooken");
        JsonArray list = new JsonArray();
        if (agent != null) {
            for (PayState.Ticket ticket : state.tickets) {
                if (ticket.centerId.equals(agent.centerId) && PayState.within(ticket.time, request.param("from"), request.param("to"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Title", ticket.title);
                    item.addProperty("Des", ticket.des);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Api.viewReceipts (a one-object array: Id, tooken): the agent's deposit receipts with their photo address. */
    private Object receipts(StubServer.Request request) {
        PayState.Agent agent = state.signedIn(request, "Id", "tooken");
        JsonArray list = new JsonArray();
        if (agent != null) {
            for (PayState.Deposit deposit : state.deposits) {
                if (deposit.centerId.equals(agent.centerId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Name", deposit.name);
                    item.addProperty("Value", StubServer.money(deposit.amount));
                    item.addProperty("OrderNo", deposit.orderNo);
                    item.addProperty("AgentId", deposit.centerId);
                    item.addProperty("Photo", "https://payments.example//DepositsPhoto/" + deposit.photo);
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** A transaction under the keys of the processes report (ReportItem). */
    private static JsonObject item(PayState.Transaction record) {
        JsonObject item = new JsonObject();
        item.addProperty("RecordId", record.id);
        item.addProperty("ResellerCreditId", record.id);
        item.addProperty("ServiceId", record.serviceId == null ? 0 : Integer.parseInt(record.serviceId));
        item.addProperty("ServiceName", record.serviceName);
        item.addProperty("Type", record.type);
        item.addProperty("Time", record.time);
        item.addProperty("Amount", record.amount);
        item.addProperty("commission", record.commission);
        item.addProperty("NetBefore", record.netBefore);
        item.addProperty("NetAfter", record.netAfter);
        item.addProperty("InvoiceId", record.invoiceId);
        item.addProperty("InvoiceType", record.type);
        item.addProperty("CancelInvoice", String.valueOf(record.returned));
        item.addProperty("CustomerName", record.customerName);
        item.addProperty("CustometPhone", record.number);
        item.addProperty("Notes", record.notes);
        item.addProperty("ChargeCode", record.chargeCode);
        item.addProperty("CardSerial", record.cardSerial);
        item.addProperty("CardOperationNumber", record.chargeCode != null ? record.invoiceId : null);
        return item;
    }
}

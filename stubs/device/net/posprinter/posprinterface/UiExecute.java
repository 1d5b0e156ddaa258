/*
 * Stand-in for the Bluetooth POS printer SDK's UiExecute callback (net.posprinter), a device SDK
 * no registry serves. Only the members PrinterUtils uses; "onsucess" is the SDK's spelling.
 */
package net.posprinter.posprinterface;

public interface UiExecute {

    void onsucess();

    void onfailed();
}

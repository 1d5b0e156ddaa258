/*
 * Stand-in for the Bluetooth POS printer SDK's binder interface (net.posprinter), a device SDK no
 * registry serves. Only the members PrinterUtils uses. PosprinterService.onBind returns it.
 */
package net.posprinter.posprinterface;

public interface IMyBinder {

    void connectBtPort(String mac, UiExecute uiExecute);

    void write(byte[] data, UiExecute uiExecute);

    void acceptdatafromprinter(UiExecute uiExecute);

    void writeDataByYouself(UiExecute uiExecute, ProcessData processData);
}

/*
 * Stand-in for the Bluetooth POS printer SDK's ProcessData callback (net.posprinter), a device
 * SDK no registry serves. It supplies the command list for writeDataByYouself.
 */
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {

    List<byte[]> processDataBeforeSend();
}

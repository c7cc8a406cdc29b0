/*
 * Stand-in for javax.comm.CommPortIdentifier (the Java Communications API, which no registry
 * serves). A serial port is a device, so this is a plain stand-in: it drives no port, it only
 * tells whether the named port exists on this machine, as a device file such as /dev/ttyS0 (the
 * name given whole or under /dev). Used by jet.report.fax.JRFax.
 */
package javax.comm;

import java.io.File;

/**
 * Names a communications port of this machine.
 */
public class CommPortIdentifier {

    private CommPortIdentifier() {
    }

    /**
     * Returns the identifier of the named port.
     *
     * @throws NoSuchPortException if this machine has no port of that name
     */
    public static CommPortIdentifier getPortIdentifier(String portName)
        throws NoSuchPortException {
        if (portName != null && portName.length() > 0
            && (new File(portName).exists() || new File("/dev", portName).exists())) {
            // This identifier holds no name and opens nothing, unlike the javax.comm one.
            return new CommPortIdentifier();
        }
        throw new NoSuchPortException();
    }
}

package Gbt.core.receivers;

/**
 * The receiver for commands sent over SSH. No command of the utility uses it yet; it is loaded
 * and closed with the others.
 */
public final class GbtSSHCommandReceiver extends AbstractCommandReceiver {

    private static volatile GbtSSHCommandReceiver sshReceiver;

    private GbtSSHCommandReceiver() {
    }

    public static GbtSSHCommandReceiver getInstance() {
        if (sshReceiver == null) {
            synchronized (GbtSSHCommandReceiver.class) {
                if (sshReceiver == null) {
                    sshReceiver = new GbtSSHCommandReceiver();
                }
            }
        }
        return sshReceiver;
    }

    @Override
    public String getReceiverName() {
        return "Gbt SSH Receiver";
    }

    @Override
    public boolean closeReceivers() {
        synchronized (GbtSSHCommandReceiver.class) {
            if (sshReceiver != null) {
                try {
                    sshReceiver.close();
                } catch (Exception e) {
                    return false;
                } finally {
                    sshReceiver = null;
                }
            }
        }
        return true;
    }
}

// Stands in for the Zendesk Chat SDK (zendesk.chat): the identity of the chat's visitor.
package zendesk.chat;

/** Keeps the visitor's name and email for the chat screen until the identity is reset. */
public final class Chat {

    private static volatile String visitorName;
    private static volatile String visitorEmail;

    private Chat() {
    }

    public static void setVisitorInfo(String name, String email) {
        visitorName = name;
        visitorEmail = email;
    }

    public static String getVisitorName() {
        return visitorName;
    }

    public static String getVisitorEmail() {
        return visitorEmail;
    }

    public static void resetIdentity() {
        visitorName = null;
        visitorEmail = null;
    }
}

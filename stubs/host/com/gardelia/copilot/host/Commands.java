// The host's commands for the start run (not app code): what a user does on the phone, by view id or text.
package com.gardelia.copilot.host;

public final class Commands {
    private final Host host;

    public Commands(Host host) {
        this.host = host;
    }

    public void run(String command) {
        String[] words = command.split("\\s+", 3);
        switch (words[0]) {
            case "type":   // type <view id> <text>
                host.type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "click":  // click <view id>
                host.click(words[1]);
                break;
            case "tap":    // tap <text shown on a view>
                host.clickText(command.substring(4).trim());
                break;
            case "allow":  // the system's permission dialog: allow / deny
            case "deny":
                host.answerPermissions(words[0].equals("allow"));
                break;
            case "fix":    // fix <lat> <lng> [city/district/street/number]: the phone's position and the address there
            case "place":  // place <lat> <lng> <city/district/street/number>: the geocoder knows this address (search, reverse)
                String[] at = command.split("\\s+", 4);
                if (words[0].equals("place")) {
                    HostGeocoder.addPlace(Double.parseDouble(at[1]), Double.parseDouble(at[2]), at[3]);
                } else {
                    host.fix(Double.parseDouble(at[1]), Double.parseDouble(at[2]), at.length > 3 ? at[3] : null);
                }
                break;
            case "picture": // picture <file>: the gallery or camera the app opened answers with this picture
                try {
                    host.answerWithPicture(new java.io.File(command.substring(8).trim()));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.settle();
                break;
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }
}

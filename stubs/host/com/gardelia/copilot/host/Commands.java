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
            case "pick":   // pick <text of a row in the open list>
                host.pick(command.substring(5).trim());
                break;
            case "date":   // date <yyyy-MM-dd>: sets the open date picker and presses OK
                host.pickDate(words[1]);
                break;
            case "grant":  // grant <permission> ...: permissions the phone already holds (e.g. ACCESS_FINE_LOCATION)
                host.grant(command.substring(5).trim().split("\\s+"));
                break;
            case "allow":  // the system's permission dialog: allow / deny
            case "deny":
                host.answerPermissions(words[0].equals("allow"));
                break;
            case "drawer":   // the toolbar's menu button: opens the navigation drawer (then "tap <row>")
                host.openDrawer();
                break;
            case "picture":  // picture [png file]: the camera or gallery the app opened hands back a picture
                host.supplyPicture(words.length > 1 ? new java.io.File(command.substring(8).trim()) : null);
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
            case "push":   // push key=value ...: a Firebase message (data entries; notification.title/notification.body)
                java.util.Map<String, String> message = new java.util.LinkedHashMap<>();
                for (String pair : command.substring(4).trim().split("\\s+(?=[\\w.]+=)")) {
                    int eq = pair.indexOf('=');
                    message.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                host.push(message);
                break;
            case "token":  // token <t>: Firebase hands the app a new registration token
                host.newToken(words[1]);
                break;
            case "notification":  // taps the latest notification
                host.tapNotification();
                break;
            case "pull":   // pull <view id>: swipe down to refresh
                host.pull(words[1]);
                break;
            case "menu":   // taps the toolbar's menu (navigation) button
                host.menu();
                break;
            case "kill":   // the system ends the app's process (saved preferences stay)
                host.killApp();
                break;
            case "back":
                host.back();
                break;
            case "restart": // the app closed and opened again from its icon (stored preferences stay)
                host.restart();
                break;
            case "offline": // the phone loses its connection (the stand-in stops) / gets it back
            case "online":
                host.setOnline(words[0].equals("online"));
                break;
            case "rooted": // the phone shows signs of root (test-keys build) from the next screen on
                org.robolectric.shadows.ShadowBuild.setTags("test-keys");
                break;
            case "wait":     // wait [seconds]: with seconds, the phone's clock moves on that far (the user waits)
                if (words.length > 1) host.waitFor(java.time.Duration.ofSeconds(Long.parseLong(words[1])));
                else host.settle();
                break;
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

}

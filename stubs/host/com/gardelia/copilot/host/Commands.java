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
            case "fix":    // fix <lat> <lng> [street no, district, city]: a GPS fix and the geocoder's address for it
                fix(command);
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
            case "wait":
                host.settle();
                break;
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    private void fix(String command) {
        String[] words = command.split("\\s+", 4);
        android.location.Address address = null;
        if (words.length > 3) {
            address = new android.location.Address(java.util.Locale.getDefault());
            String[] parts = words[3].split("\\s*,\\s*");
            java.util.regex.Matcher street = java.util.regex.Pattern.compile("(.*?)\\s+(\\d+\\w*)$").matcher(parts[0]);
            if (street.matches()) {
                address.setThoroughfare(street.group(1));
                address.setSubThoroughfare(street.group(2));
            } else {
                address.setThoroughfare(parts[0]);
            }
            if (parts.length > 1) address.setSubAdminArea(parts[1]);
            if (parts.length > 2) address.setAdminArea(parts[2]);
            address.setAddressLine(0, words[3]);
            address.setLatitude(Double.parseDouble(words[1]));
            address.setLongitude(Double.parseDouble(words[2]));
        }
        host.fix(Double.parseDouble(words[1]), Double.parseDouble(words[2]), address);
    }
}

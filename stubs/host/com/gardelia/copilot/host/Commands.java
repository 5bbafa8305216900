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
            case "row":    // row <text on a list row>: chooses that row (in a dialog or on the screen)
                host.chooseRow(command.substring(4).trim());
                break;
            case "location": { // location <lat> <lng> [<city>, <district>, <street>, <no>]: a fix and its address
                String[] fix = command.split("\\s+", 4);
                host.locationFix(Double.parseDouble(fix[1]), Double.parseDouble(fix[2]), fix.length > 3 ? fix[3] : "");
                break;
            }
            case "date": { // date <yyyy-MM-dd> or date +<days from today>: picks that day in the open date picker
                java.util.Calendar day = java.util.Calendar.getInstance();
                if (words[1].startsWith("+")) {
                    day.add(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(words[1].substring(1)));
                } else {
                    String[] ymd = words[1].split("-");
                    day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                }
                host.pickDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
                break;
            }
            case "grant":  // grant <permission> ...: permissions the phone already holds (e.g. ACCESS_FINE_LOCATION)
                host.grant(command.substring(5).trim().split("\\s+"));
                break;
            case "allow":  // the system's permission dialog: allow / deny
            case "deny":
                host.answerPermissions(words[0].equals("allow"));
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

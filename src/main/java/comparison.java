/*
 * Scores each row of a reactor CSV against a camera CSV and prints the share of rows that agree.
 * For each reactor row, the camera file is scanned from its first line for a row at the wanted
 * location, on the same date, whose time falls inside the row's interval. The first such camera
 * row ends the scan. Each reactor row then adds 1 or 0 to the sum, and the sum divided by the row
 * count is printed as a ratio and as a percentage.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class comparison {

    public static void main(String[] args) {
        String imageReactor = "central_hollow.csv";
        String camera = "EINP_CAMERAS.csv";
        BufferedReader br = null;
        BufferedReader br2 = null;
        String line = "";
        String line2 = "";
        String cvsSplitBy = ",";
        String wantedLocation = "central_hollow";

        int count = 0;
        float sum = 0;
        try {

            br = new BufferedReader(new FileReader(imageReactor));
            while ((line = br.readLine()) != null) {
                count++;
                int animal = 0;
                int amount = 0;

                // use comma as separator
                String[] reactorFields = line.split(cvsSplitBy);
                // Field 9 is a colon-separated date in year, month, day order, and fields 10 and
                // 11 bound the interval as hour:minute:second.
                String date = reactorFields[9];
                String intervalStart = reactorFields[10];
                String intervalEnd = reactorFields[11];

                String[] dateSplit = date.split(":");

                // Parsing and reprinting each part drops leading zeros, so 2019:07:04 becomes
                // 7/4/2019 below, the form compared with camera field 3.
                for (int i = 0; i < dateSplit.length; i++) {
                    int temp = Integer.parseInt(dateSplit[i]);
                    dateSplit[i] = temp + "";
                }

                String newDate = dateSplit[1] + "/" + dateSplit[2] + "/" + dateSplit[0];

                int[] start = getIntTime(intervalStart);
                int[] end = getIntTime(intervalEnd);

                // Field 3 is compared with Y and N. Any other value adds 0, whether or not a
                // camera row matches.
                String isAProbableAnimal = reactorFields[3];
                boolean found = false;
                // compare the time
                br2 = new BufferedReader(new FileReader(camera));
                while ((line2 = br2.readLine()) != null) {
                    if (found == true) break;
                    // use comma as separator
                    String[] cameraFields = line2.split(cvsSplitBy);

                    if (cameraFields[1].equals(wantedLocation) && newDate.equals(cameraFields[3])) {
                        // Field 7 is a 12-hour time ending in AM or PM, such as 3:15:00 PM.
                        String time = cameraFields[7];
                        String AOrP = time.substring(time.length() - 2, time.length());

                        String[] hitTime = time.split(":");
                        // PM hours other than 12 move to 24-hour form, e.g. 3:15:00 PM becomes
                        // 15:15:00 PM, and 12 AM becomes hour 0. The suffix is cut off below.
                        if (AOrP.equals("PM") && !hitTime[0].equals("12")) {
                            int newHour = Integer.parseInt(hitTime[0]);
                            newHour += 12;
                            time = newHour + ":" + hitTime[1] + ":" + hitTime[2];
                        } else if (AOrP.equals("AM") && hitTime[0].equals("12")) {
                            time = "0:" + hitTime[1] + ":" + hitTime[2];
                        }

                        // The AM or PM suffix stays attached to the seconds part after the split,
                        // so it is cut here at the space.
                        String t = time.substring(0, time.indexOf(" "));

                        int[] timeFinal = getIntTime(t);

                        // Together the three checks compare whole times of day: the minutes count
                        // only in the start or end hour, and the seconds only in its minute.
                        if (timeFinal[0] >= start[0] && timeFinal[0] <= end[0]) {
                            if ((timeFinal[0] > start[0] || timeFinal[1] >= start[1]) && (timeFinal[0] < end[0] || timeFinal[1] <= end[1])) {
                                if ((timeFinal[0] > start[0] || timeFinal[1] > start[1] || timeFinal[2] >= start[2])
                                        && (timeFinal[0] < end[0] || timeFinal[1] < end[1] || timeFinal[2] <= end[2])) {
                                    found = true;
                                    System.out.println(Arrays.toString(cameraFields));
                                    // Only a Y row gets animal set to 1. The amount check then
                                    // compares reactor field 7 with camera field 9.
                                    if (isAProbableAnimal.equals("Y")) {
                                        animal = 1;
                                        float last = Float.parseFloat(reactorFields[7]);
                                        int l = Integer.parseInt(cameraFields[9]);
                                        System.out.println(last + " vs " + l);
                                        // When field 9 is 1, a reactor value below 1.4 agrees; for
                                        // any other field 9 value, 1.2 or more agrees. For
                                        // example, field 9 of 1 with a reactor value of 1.5 leaves
                                        // amount 0.
                                        if (l == 1 && last < 1.4) {
                                            amount = 1;
                                        } else if (l != 1) {
                                            if (last >= 1.2) {
                                                amount = 1;
                                            }
                                        }
                                    } else {
                                        System.out.println("did not register an animal");
                                    }
                                }
                            }
                        }
                    }
                }
                br2.close();

                // amount is always 0 on an N row, and (0 + 2) / 2 is integer division, so an N row
                // with no camera match adds 1.
                if (isAProbableAnimal.equals("N") && found == false) {
                    int nop = 2;
                    float add = (amount + nop) / 2;
                    sum += add;
                    System.out.println(nop);
                    System.out.println(Arrays.toString(reactorFields));
                } else {
                    System.out.println(Arrays.toString(reactorFields));
                    // Integer division: only animal 1 with amount 1 adds 1. A single 1 gives 1 / 2
                    // = 0, so every other row adds 0.
                    sum = sum + ((amount + animal) / 2);
                    System.out.println("Animal: " + animal + " Amount: " + amount);
                    System.out.println();
                }
            }

        } catch (FileNotFoundException e) {
            System.out.println("file not found " + e);
        } catch (IOException e) {
            System.out.println("IOException " + e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    System.out.println("IOException on close: " + e);
                }
            }
        }

        // Float division: with no reactor rows, 0 / 0 gives NaN.
        float ratioT = sum / count;

        System.out.println(ratioT);
        System.out.println(ratioT * 100);
    }

    /**
     * Splits an h:m:s string into its integer parts, so 9:05:30 gives {9, 5, 30}. A part that is
     * not a number throws NumberFormatException.
     */
    public static int[] getIntTime(String time) {
        String[] timeSplitHour = time.split(":");
        int[] timeInt = new int[timeSplitHour.length];
        for (int i = 0; i < timeSplitHour.length; i++) {
            timeInt[i] = Integer.parseInt(timeSplitHour[i]);
        }
        return timeInt;
    }
}

// Stand-in for the railway web API the app calls: loads the stand-in's own small network
// (stations, trains, stops, classes, quotas, concessions, bookings, cancellations) from the plain
// CSV files in its data folder and answers schedule questions about it.
package railwayapi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RailwayData {

    /** Dates in answers; requests may also leave day and month unpadded. */
    static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    static final DateTimeFormatter DATE_IN = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** Index 0 is Sunday, as DayOfWeek.getValue() % 7 gives. */
    static final String[] DAY_CODES = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    static final class Station {
        String code, name;
        double lat, lng;
    }

    static final class Stop {
        int no;
        Station station;
        String arr, dep; // arr null at the first station, dep null at the last
        int day, km;
    }

    static final class Train {
        String number, name, type;
        boolean[] days = new boolean[7];
        Map<String, Integer> seats = new LinkedHashMap<>();
        int delay;
        List<Stop> stops = new ArrayList<>();
    }

    static final class TravelClass {
        String code, name;
        double ratePerKm;
    }

    static final class Quota {
        String code, name;
        int percent;
    }

    static final class Concession {
        int minAge, maxAge, percent;
    }

    static final class Passenger {
        int no;
        String bookingStatus, currentStatus;
    }

    static final class Booking {
        String pnr, travelClass;
        Train train;
        LocalDate doj;
        Station from, to, boarding, upto;
        boolean chartPrepared;
        List<Passenger> passengers = new ArrayList<>();
    }

    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<String, Train> trains = new LinkedHashMap<>();
    final Map<String, TravelClass> classes = new LinkedHashMap<>();
    final Map<String, Quota> quotas = new LinkedHashMap<>();
    final List<Concession> concessions = new ArrayList<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<LocalDate, List<Train>> cancellations = new HashMap<>();

    RailwayData(File dir) throws IOException {
        for (String[] r : rows(dir, "stations.csv")) {
            Station s = new Station();
            s.code = r[0];
            s.name = r[1];
            s.lat = Double.parseDouble(r[2]);
            s.lng = Double.parseDouble(r[3]);
            stations.put(s.code, s);
        }
        for (String[] r : rows(dir, "classes.csv")) {
            TravelClass c = new TravelClass();
            c.code = r[0];
            c.name = r[1];
            c.ratePerKm = Double.parseDouble(r[2]);
            classes.put(c.code, c);
        }
        for (String[] r : rows(dir, "trains.csv")) {
            Train t = new Train();
            t.number = r[0];
            t.name = r[1];
            t.type = r[2];
            for (int i = 0; i < 7; i++) {
                t.days[i] = r[3].equals("DAILY") || (" " + r[3] + " ").contains(" " + DAY_CODES[i] + " ");
            }
            for (String cs : r[4].split(" ")) {
                String[] c = cs.split(":");
                t.seats.put(c[0], Integer.parseInt(c[1]));
            }
            t.delay = Integer.parseInt(r[5]);
            trains.put(t.number, t);
        }
        for (String[] r : rows(dir, "stops.csv")) {
            Train t = trains.get(r[0]);
            Stop s = new Stop();
            s.no = t.stops.size() + 1;
            s.station = stations.get(r[1]);
            s.arr = r[2].isEmpty() ? null : r[2];
            s.dep = r[3].isEmpty() ? null : r[3];
            s.day = Integer.parseInt(r[4]);
            s.km = Integer.parseInt(r[5]);
            t.stops.add(s);
        }
        for (String[] r : rows(dir, "quotas.csv")) {
            Quota q = new Quota();
            q.code = r[0];
            q.name = r[1];
            q.percent = Integer.parseInt(r[2]);
            quotas.put(q.code, q);
        }
        for (String[] r : rows(dir, "concessions.csv")) {
            Concession c = new Concession();
            c.minAge = Integer.parseInt(r[0]);
            c.maxAge = Integer.parseInt(r[1]);
            c.percent = Integer.parseInt(r[2]);
            concessions.add(c);
        }
        for (String[] r : rows(dir, "bookings.csv")) {
            Booking b = new Booking();
            b.pnr = r[0];
            b.train = trains.get(r[1]);
            b.doj = LocalDate.parse(r[2], DATE_IN);
            b.from = stations.get(r[3]);
            b.to = stations.get(r[4]);
            b.boarding = stations.get(r[5]);
            b.upto = stations.get(r[6]);
            b.travelClass = r[7];
            b.chartPrepared = r[8].equals("Y");
            bookings.put(b.pnr, b);
        }
        for (String[] r : rows(dir, "passengers.csv")) {
            Passenger p = new Passenger();
            p.no = Integer.parseInt(r[1]);
            p.bookingStatus = r[2];
            p.currentStatus = r[3];
            bookings.get(r[0]).passengers.add(p);
        }
        for (String[] r : rows(dir, "cancellations.csv")) {
            LocalDate d = LocalDate.parse(r[0], DATE_IN);
            if (!cancellations.containsKey(d)) {
                cancellations.put(d, new ArrayList<Train>());
            }
            cancellations.get(d).add(trains.get(r[1]));
        }
    }

    /** Data rows of a CSV file: lines starting with '#' and the header line are skipped. */
    private static List<String[]> rows(File dir, String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        boolean header = true;
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (header) {
                header = false;
                continue;
            }
            String[] cells = line.split(",", -1);
            for (int i = 0; i < cells.length; i++) {
                cells[i] = cells[i].trim();
            }
            rows.add(cells);
        }
        return rows;
    }

    static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text, DATE_IN);
        } catch (Exception e) {
            return null;
        }
    }

    static Stop stopAt(Train t, String code) {
        for (Stop s : t.stops) {
            if (s.station.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    static boolean isFirst(Train t, Stop s) {
        return s.no == 1;
    }

    static boolean isLast(Train t, Stop s) {
        return s.no == t.stops.size();
    }

    /** Date the train left its first station, for a date at the given stop. */
    static LocalDate startDate(Stop s, LocalDate dateAtStop) {
        return dateAtStop.minusDays(s.day - 1);
    }

    static boolean runsOn(Train t, LocalDate start) {
        return t.days[start.getDayOfWeek().getValue() % 7];
    }

    boolean cancelled(Train t, LocalDate start) {
        List<Train> list = cancellations.get(start);
        return list != null && list.contains(t);
    }

    /** Scheduled arrival; at the first station this is the departure. */
    static LocalDateTime arrival(Stop s, LocalDate start) {
        return start.plusDays(s.day - 1).atTime(LocalTime.parse(s.arr != null ? s.arr : s.dep));
    }

    /** Scheduled departure; at the last station this is the arrival. */
    static LocalDateTime departure(Stop s, LocalDate start) {
        LocalDateTime arr = arrival(s, start);
        if (s.dep == null) {
            return arr;
        }
        LocalDateTime dep = arr.toLocalDate().atTime(LocalTime.parse(s.dep));
        return dep.isBefore(arr) ? dep.plusDays(1) : dep;
    }

    /** Passengers booked on the train that left its first station on start, in that class. */
    int booked(Train t, LocalDate start, String travelClass) {
        int n = 0;
        for (Booking b : bookings.values()) {
            if (b.train == t && b.travelClass.equals(travelClass)
                    && startDate(stopAt(t, b.from.code), b.doj).equals(start)) {
                n += b.passengers.size();
            }
        }
        return n;
    }

    /** Percent of the fare charged at this age; 100 outside every band. */
    int concessionPercent(int age) {
        for (Concession c : concessions) {
            if (age >= c.minAge && age <= c.maxAge) {
                return c.percent;
            }
        }
        return 100;
    }
}

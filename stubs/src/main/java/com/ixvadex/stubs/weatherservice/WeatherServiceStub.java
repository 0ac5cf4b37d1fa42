/*
 * Replacement of the World Weather Online web service (premium v1 "weather.ashx" and "search.ashx",
 * JSON format) for runs and tests on this machine. A plain HTTP server on loopback. Every answer
 * is computed from the request: the forecast from the coordinates and the date and hour at that
 * place, the search over the small city list shipped as cities.csv beside this class.
 * Start: java -cp stubs-classes com.ixvadex.stubs.weatherservice.WeatherServiceStub [port]
 * (default port 8931, the app's default base URL http://127.0.0.1:8931/premium/v1/).
 */
package com.ixvadex.stubs.weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every value is computed, not observed: a hash of place, date and hour fixes each number, so one
 * place gets the same forecast on each request during a local day, while the real service returns
 * measured and forecast weather; the key and format parameters are ignored and answers are always
 * JSON, while the real service checks the key and follows format.
 */
public class WeatherServiceStub
{
    public static final int DEFAULT_PORT = 8931;
    public static final String PATH = "/premium/v1/";

    private static final String[] WIND_DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW",
            "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private final HttpServer server;
    private final List<String[]> cities = readCities();
    private final AtomicInteger weatherRequestCount = new AtomicInteger();
    /** Added to every temperature; lets a test make the service answer a changed forecast. */
    private volatile int temperatureShiftC = 0;

    /** Starts the service on 127.0.0.1:port; port 0 picks a free port. */
    public static WeatherServiceStub start(int port) throws IOException
    {
        return new WeatherServiceStub(port);
    }

    private WeatherServiceStub(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                answer(exchange);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        WeatherServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Weather service stand-in at " + stub.getBaseUrl());
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public int getWeatherRequestCount()
    {
        return weatherRequestCount.get();
    }

    public void setTemperatureShiftC(int temperatureShiftC)
    {
        this.temperatureShiftC = temperatureShiftC;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String q = query.containsKey("q") ? query.get("q") : query.get("query");
        int status = 200;
        String body;
        if (q == null || q.trim().isEmpty())
            body = error("There is no query submitted.");
        else if (path.endsWith("/weather.ashx"))
        {
            weatherRequestCount.incrementAndGet();
            double[] latLon = parseLatLon(q);
            body = latLon == null ? error("Unable to find any matching weather location to the query submitted!")
                    : weather(latLon[0], latLon[1], intParam(query, "num_of_days", 10), intParam(query, "tp", 3),
                            System.currentTimeMillis());
        }
        else if (path.endsWith("/search.ashx"))
            body = search(q.trim(), intParam(query, "num_of_results", 10));
        else
        {
            status = 404;
            body = error("Unknown request " + path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------------------------------------------------------- search

    /** Text: the cities whose name starts with it. "lat,lon": the cities nearest to that point. */
    String search(String q, int max)
    {
        List<String[]> found = new ArrayList<String[]>();
        double[] latLon = parseLatLon(q);
        if (latLon != null)
        {
            List<String[]> left = new ArrayList<String[]>(cities);
            // A coordinate search returns at most the three nearest cities, whatever
            // num_of_results asks for.
            while (found.size() < Math.min(max, 3) && !left.isEmpty())
            {
                String[] nearest = nearestCity(left, latLon[0], latLon[1]);
                found.add(nearest);
                left.remove(nearest);
            }
        }
        else
        {
            // Text matches only the start of a city name in the bundled cities.csv list, case
            // ignored, while the real search looks up its whole location database.
            String text = q.toLowerCase(Locale.ROOT);
            for (String[] city : cities)
                if (found.size() < max && city[0].toLowerCase(Locale.ROOT).startsWith(text))
                    found.add(city);
        }
        if (found.isEmpty())
            return error("Unable to find any matching weather location to the query submitted!");
        StringBuilder sb = new StringBuilder("{\"search_api\":{\"result\":[");
        for (int i = 0; i < found.size(); i++)
        {
            String[] c = found.get(i);
            sb.append(i == 0 ? "" : ",")
                    .append("{\"areaName\":[{\"value\":").append(quote(c[0])).append("}],")
                    .append("\"country\":[{\"value\":").append(quote(c[2])).append("}],")
                    .append("\"region\":[{\"value\":").append(quote(c[1])).append("}],")
                    .append("\"latitude\":").append(quote(c[3])).append(",")
                    .append("\"longitude\":").append(quote(c[4])).append(",")
                    .append("\"timezone\":[{\"offset\":").append(quote(c[5])).append("}]}");
        }
        return sb.append("]}}").toString();
    }

    // ---------------------------------------------------------------- weather

    /** The forecast at latitude,longitude for numOfDays days from the place's today, at time nowMillis. */
    String weather(double latitude, double longitude, int numOfDays, int tp, long nowMillis)
    {
        // The offset is the fixed one of a listed city within 600 km, else the longitude's
        // nautical zone (longitude -74 gives round(-4.93) = -5, so "-5.0"), so daylight saving
        // never applies, unlike the real service, which reports the place's actual local time.
        String offset = utcOffset(latitude, longitude);
        TimeZone zone = TimeZone.getTimeZone("UTC");
        Calendar local = Calendar.getInstance(zone, Locale.US);
        local.setTimeInMillis(nowMillis + (long) (Double.parseDouble(offset) * 3600000L));
        Calendar utc = Calendar.getInstance(zone, Locale.US);
        utc.setTimeInMillis(nowMillis);

        StringBuilder sb = new StringBuilder("{\"data\":{\"request\":[{\"type\":\"LatLon\",\"query\":")
                .append(quote("Lat " + latitude + " and Lon " + longitude)).append("}],");
        sb.append("\"time_zone\":[{\"localtime\":\"")
                .append(String.format(Locale.US, "%tF %<tH:%<tM", local)).append("\",\"utcOffset\":")
                .append(quote(offset)).append("}],");

        String today = String.format(Locale.US, "%tF", local);
        int hour = local.get(Calendar.HOUR_OF_DAY);
        // observed at the last quarter hour, given in UTC
        sb.append("\"current_condition\":[{\"observation_time\":\"")
                .append(String.format(Locale.US, "%02d:%02d %s", twelveHour(utc.get(Calendar.HOUR_OF_DAY)),
                        utc.get(Calendar.MINUTE) / 15 * 15, utc.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM")).append("\",");
        appendHourValues(sb, latitude, longitude, today, local.get(Calendar.DAY_OF_YEAR), hour, "temp_C", "temp_F");
        sb.append("}],\"weather\":[");

        for (int d = 0; d < Math.max(1, Math.min(numOfDays, 14)); d++)
        {
            String date = String.format(Locale.US, "%tF", local);
            int dayOfYear = local.get(Calendar.DAY_OF_YEAR);
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int h = 0; h < 24; h++)
            {
                int t = temperature(latitude, longitude, date, dayOfYear, h);
                min = Math.min(min, t);
                max = Math.max(max, t);
            }
            double[] sun = sunriseSunsetHours(latitude, longitude, Double.parseDouble(offset), dayOfYear);
            sb.append(d == 0 ? "" : ",").append("{\"date\":\"").append(date).append("\",")
                    .append("\"maxtempC\":\"").append(max).append("\",\"maxtempF\":\"").append(toF(max)).append("\",")
                    .append("\"mintempC\":\"").append(min).append("\",\"mintempF\":\"").append(toF(min)).append("\",")
                    .append("\"uvIndex\":\"").append(Math.round((10 - Math.abs(latitude) / 10)
                            * (1 - Math.min(1, wetness(latitude, longitude, date, 12))))).append("\",")
                    .append("\"astronomy\":[{\"sunrise\":\"").append(clock(sun[0])).append("\",\"sunset\":\"")
                    .append(clock(sun[1])).append("\"}],\"hourly\":[");
            int step = tp == 1 ? 1 : tp == 6 ? 6 : tp == 12 ? 12 : tp == 24 ? 24 : 3;
            for (int h = 0; h < 24; h += step)
            {
                sb.append(h == 0 ? "" : ",").append("{\"time\":\"").append(h * 100).append("\",");
                appendHourValues(sb, latitude, longitude, date, dayOfYear, h, "tempC", "tempF");
                sb.append("}");
            }
            sb.append("]}");
            local.add(Calendar.DAY_OF_MONTH, 1);
        }
        return sb.append("]}}").toString();
    }

    private void appendHourValues(StringBuilder sb, double lat, double lon, String date, int dayOfYear, int hour,
                                  String nameC, String nameF)
    {
        int t = temperature(lat, lon, date, dayOfYear, hour);
        double wet = wetness(lat, lon, date, hour);
        String code = weatherCode(wet, t);
        double precip = wet < 0.7 ? 0 : Math.round((wet - 0.7) * 300 * noise(lat, lon, date + hour, 5)) / 10.0;
        int humidity = (int) Math.round(Math.min(100, 35 + wet * 50 + 10 * Math.cos(2 * Math.PI * (hour - 4) / 24)));
        int pressure = (int) Math.round(1013 + 20 * (noise(lat, lon, date, 6) - 0.5) - 10 * (wet - 0.5));
        int wind = (int) Math.round(3 + 30 * noise(lat, lon, date, 7) + 4 * noise(lat, lon, date + hour, 8));
        int feelsLike = t < 10 ? (int) Math.round(t - wind / 8.0) : t > 26 ? t + humidity / 25 : t;
        int cloudCover = (int) Math.round(Math.min(100, wet * 120));
        double sunHeight = Math.max(0, Math.sin(2 * Math.PI * (hour - 6) / 24));
        sb.append("\"").append(nameC).append("\":\"").append(t).append("\",\"").append(nameF).append("\":\"")
                .append(toF(t)).append("\",\"FeelsLikeC\":\"").append(feelsLike).append("\",\"FeelsLikeF\":\"")
                .append(toF(feelsLike)).append("\",\"weatherCode\":\"").append(code).append("\",\"windspeedKmph\":\"")
                .append(wind).append("\",\"windspeedMiles\":\"").append(Math.round(wind / 1.609))
                .append("\",\"winddir16Point\":\"").append(WIND_DIRECTIONS[(int) (noise(lat, lon, date, 9) * 16)])
                .append("\",\"precipMM\":\"").append(precip).append("\",\"humidity\":\"")
                .append(humidity).append("\",\"pressure\":\"").append(pressure).append("\",\"visibility\":\"")
                .append(wet < 0.7 ? 10 : 5).append("\",\"cloudcover\":\"").append(cloudCover)
                .append("\",\"chanceofrain\":\"").append((int) Math.round(Math.max(0, wet - 0.5) * 200))
                .append("\",\"uvIndex\":\"").append(Math.round(sunHeight * (100 - cloudCover) / 100.0 * (10 - Math.abs(lat) / 10)))
                .append("\"");
    }

    /** A climate from the latitude and season, a daily swing peaking at 15:00, and a day-to-day change. */
    private int temperature(double lat, double lon, String date, int dayOfYear, int hour)
    {
        // Temperatures come from a formula, not data: 28 °C less 0.45 per degree of latitude, a
        // seasonal term of up to ±18 at the poles, a ±5 daily swing peaking at hour 15, and up to
        // ±4 from noise.
        double season = -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.0) * Math.signum(lat) * Math.abs(lat) / 90 * 18;
        double t = 28 - Math.abs(lat) * 0.45 + season + 5 * Math.sin(2 * Math.PI * (hour - 9) / 24)
                + 8 * (noise(lat, lon, date, 1) - 0.5);
        return (int) Math.round(t) + temperatureShiftC;
    }

    private double wetness(double lat, double lon, String date, int hour)
    {
        return 0.75 * noise(lat, lon, date, 2) + 0.25 * noise(lat, lon, date + (hour / 6), 3);
    }

    private static String weatherCode(double wet, int temperatureC)
    {
        boolean snow = temperatureC <= 0;
        if (wet < 0.3) return "113";
        if (wet < 0.45) return "116";
        if (wet < 0.58) return "119";
        if (wet < 0.7) return "122";
        if (wet < 0.8) return snow ? "179" : "176";
        if (wet < 0.9) return snow ? "326" : "296";
        return snow ? "332" : "302";
    }

    /** Sunrise and sunset in local decimal hours, from the solar declination of the day. */
    static double[] sunriseSunsetHours(double lat, double lon, double utcOffset, int dayOfYear)
    {
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.0));
        double cosOmega = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosOmega)))) / 15;
        double noon = 12 + utcOffset - lon / 15;
        return new double[]{Math.max(0, Math.min(11.99, noon - halfDay)), Math.max(12, Math.min(23.98, noon + halfDay))};
    }

    /** "06:45 AM" */
    private static String clock(double hours)
    {
        int minutes = (int) Math.round(hours * 60);
        int h = minutes / 60 % 24;
        return String.format(Locale.US, "%02d:%02d %s", twelveHour(h), minutes % 60, h < 12 ? "AM" : "PM");
    }

    private static int twelveHour(int h)
    {
        return h % 12 == 0 ? 12 : h % 12;
    }

    private static int toF(int c)
    {
        return (int) Math.round(c * 9 / 5.0 + 32);
    }

    /** A value in [0,1) fixed by the place (to 0.01 degree), the text and the salt. */
    private static double noise(double lat, double lon, String text, int salt)
    {
        long x = Math.round(lat * 100) * 31L + Math.round(lon * 100) * 1000003L + text.hashCode() * 7919L + salt;
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        x = x ^ (x >>> 31);
        return (x >>> 11) / (double) (1L << 53);
    }

    /** The offset of the nearest listed city within about 600 km, otherwise the nautical zone of the longitude. */
    private String utcOffset(double lat, double lon)
    {
        String[] city = nearestCity(cities, lat, lon);
        if (city != null && distanceKm(lat, lon, Double.parseDouble(city[3]), Double.parseDouble(city[4])) < 600)
            return city[5];
        return Math.round(lon / 15) + ".0";
    }

    private static String[] nearestCity(List<String[]> list, double lat, double lon)
    {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : list)
        {
            double d = distanceKm(lat, lon, Double.parseDouble(city[3]), Double.parseDouble(city[4]));
            if (d < best)
            {
                best = d;
                nearest = city;
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2)
    {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- helpers

    private static List<String[]> readCities()
    {
        List<String[]> list = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServiceStub.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8)))
        {
            for (String line; (line = reader.readLine()) != null; )
                if (!line.startsWith("#") && !line.trim().isEmpty())
                    list.add(line.split(";"));
        }
        catch (IOException e)
        {
            throw new IllegalStateException("cities.csv unreadable", e);
        }
        return list;
    }

    private static double[] parseLatLon(String q)
    {
        String[] parts = q.split(",");
        if (parts.length != 2)
            return null;
        try
        {
            double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[]{lat, lon} : null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static int intParam(Map<String, String> query, String name, int defaultValue)
    {
        try
        {
            return Integer.parseInt(query.get(name));
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery == null)
            return map;
        for (String pair : rawQuery.split("&"))
        {
            int i = pair.indexOf('=');
            try
            {
                if (i > 0)
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            catch (IOException | IllegalArgumentException ignored)
            {
                // a malformed pair is left out
            }
        }
        return map;
    }

    private static String error(String message)
    {
        return "{\"data\":{\"error\":[{\"msg\":" + quote(message) + "}]}}";
    }

    private static String quote(String s)
    {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

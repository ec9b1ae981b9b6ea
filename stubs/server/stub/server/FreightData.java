/*
 * Stand-in data for the freight backend: what only shippers and operators create (shippers, their
 * freight sources, orders between a source and a driver phone, gift price ranges and gifts, help
 * articles, the current app version). Read once from a JSON file named when FreightServer starts.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The data file's shape; every list may be left out.
 */
public class FreightData {
    List<Shipper> shippers = new ArrayList<>();
    List<Source> sources = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Range> giftRanges = new ArrayList<>();
    List<Help> helpCenter = new ArrayList<>();
    Version version = new Version();

    static class Shipper {
        String id, nickName, phone, url, companyName, companyAddress;
    }

    /** A freight source; addresses are written "省/市/区". */
    static class Source {
        int id;
        String shipperId, startAddress, endAddress, vehicleLength, vehicleModel, weightStart, weightEnd,
                volumeStart, volumeEnd, title, loadingType, loadingTime, pretendNumber, dischargeNumber,
                pretendDescribe, dpretendDescribe, remarks, orderNum, money, createDate;
    }

    /** An order a driver (by phone) took on a source: status "2" in transit, "3" completed. */
    static class Order {
        String id;
        int sourceId;
        String phone, status, money, createDate;
    }

    /** A gift price range [min, max] and the gifts an order of that money may claim. */
    static class Range {
        String min, max;
        List<Gift> list = new ArrayList<>();
    }

    static class Gift {
        String id, pic, prize;
    }

    static class Help {
        String id, title, content;
    }

    static class Version {
        int versionCode;
        String versionName = "";
    }

    static FreightData load(String file) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        FreightData data = new Gson().fromJson(json, FreightData.class);
        if (data.shippers == null) data.shippers = new ArrayList<>();
        if (data.sources == null) data.sources = new ArrayList<>();
        if (data.orders == null) data.orders = new ArrayList<>();
        if (data.giftRanges == null) data.giftRanges = new ArrayList<>();
        if (data.helpCenter == null) data.helpCenter = new ArrayList<>();
        if (data.version == null) data.version = new Version();
        for (int i = 0; i < data.orders.size(); i++) {
            if (data.orders.get(i).id == null) data.orders.get(i).id = "O" + (i + 1);
        }
        for (Range r : data.giftRanges) {
            if (r.list == null) r.list = new ArrayList<>();
        }
        return data;
    }
}

/*
 * Serves a GET /scan endpoint that finds BMCs in an IP range, queries each one for controller info
 * and FRU records, and returns JSON that groups the BMCs by type, vendor, ASIC, platform and
 * product name. The scan goes through Data.run().scanBMCList. Two DataThreads then run the mcinfo
 * and fru command batches in parallel while the request thread polls them, and the results are
 * merged per IP before formatting. scan also stores a flat per-BMC list in scanlistObj, which
 * /scanlist renders, so /scanlist has data only after some /scan call has reached its end.
 */
package com.zalberex.controller;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ChassisInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCPlatform;
import Gbt.utility.bmcinfo.BMCVendor;
import Gbt.utility.scan.ScanResultsData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.common.CommonFunction;
import com.zalberex.common.Convertor;
import com.zalberex.common.IPUtility;
import com.zalberex.data.Data;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.FruBoardInfo;
import com.zalberex.db.variable.FruChassisInfo;
import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.FruProductInfo;
import com.zalberex.log.GSMLogger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ApiController {
    /**
     * Null until the first /scan call gets past its validation. Each later call that does replaces
     * it, even when an exception stopped the scan. Spring controllers are singletons by default,
     * so one value is shared by all requests.
     */
    private JSONObject scanlistObj = null;

    /**
     * Always returns JSON text and never throws. Any exception inside is caught and its message is
     * stored under errMsg, next to whatever was already added. inputParams echoes all ten request
     * parameters as received, before any IP is swapped or copied.
     */
    @ResponseBody
    @RequestMapping(value = "/scan", method = RequestMethod.GET)
    public String scan(
            @RequestParam(value = "startIP", defaultValue = "0.0.0.0") String startIP,
            @RequestParam(value = "endIP", defaultValue = "0.0.0.0") String endIP,
            @RequestParam(value = "username", defaultValue = "admin") String username,
            @RequestParam(value = "password", defaultValue = "password") String password,
            @RequestParam(value = "getMAC", defaultValue = "true") boolean getMAC,
            @RequestParam(value = "listBMC", defaultValue = "true") boolean listBMC,
            @RequestParam(value = "listVendor", defaultValue = "true") boolean listVendor,
            @RequestParam(value = "listASIC", defaultValue = "true") boolean listASIC,
            @RequestParam(value = "listPlatform", defaultValue = "true") boolean listPlatform,
            @RequestParam(value = "listProductName", defaultValue = "true") boolean listProductName) {
        JSONObject scanObj = new JSONObject();
        JSONArray scanlist = new JSONArray();
        try {
            scanObj.put("inputParams", new JSONObject().put("startIP", startIP).put("endIP", endIP).put("username", username)
                    .put("password", password).put("getMAC", getMAC).put("listBMC", listBMC).put("listVendor", listVendor)
                    .put("listASIC", listASIC).put("listPlatform", listPlatform).put("listProductName", listProductName));
            // The request is rejected only when both addresses fail the check. When just one
            // fails, the branches below copy the valid address over it, so a request whose endIP
            // fails the check scans only startIP.
            if (!com.zalberex.common.CommonFunction.checkIPAddressIsValid(startIP) && !com.zalberex.common.CommonFunction.checkIPAddressIsValid(endIP)) {
                scanObj.put("errMsg", String.format("Start IP (%s) and End IP (%s) is invalid", startIP, endIP));
                scanObj.put("usage", new JSONArray()
                        .put("Input parameters follow:").put("https://[gsm ip]:8443/GSM/scan?startIP=[start ip]")
                        .put("https://[gsm ip]:8443/GSM/scan?startIP=[start ip]&endIP=[end ip]")
                        .put("https://[gsm ip]:8443/GSM/scan?startIP=[start ip]&endIP=[end ip]&listASIC=false")
                        .put("https://[gsm ip]:8443/GSM/scan?startIP=[start ip]&listVendor=false&listASIC=false")
                        .put("https://[gsm ip]:8443/GSM/scan?startIP=[start ip]&[other params...]")
                        .put("'[' and ']' doesn't require input to url, ex:")
                        .put("https://127.0.0.1:8443/GSM/scan?startIP=10.1.7.226&listASIC=false")
                );
                return scanObj.toString();
            } else if (!listBMC && !listVendor && !listASIC && !listPlatform && !listProductName) {
                scanObj.put("errMsg", "At least one list option be enabled");
                return scanObj.toString();
            } else if (!CommonFunction.checkIPAddressIsValid(startIP)) {
                startIP = endIP;
            } else if (!CommonFunction.checkIPAddressIsValid(endIP)) {
                endIP = startIP;
            }
            final BigInteger start_b = com.zalberex.common.Convertor.IpToBigInteger(startIP);
            final BigInteger end_b = Convertor.IpToBigInteger(endIP);
            if (start_b.compareTo(end_b) > 0) {
                final String tempIP = startIP;
                startIP = endIP;
                endIP = tempIP;
            }
            final List<ScanResultsData> scanList = Data.run().scanBMCList(startIP, endIP, username, password, getMAC);
            scanObj.put("msg", new StringBuilder("Found ").append(scanList.size()).append(" BMCs").toString());

            // A group object exists only for each enabled flag. The formatting loop reaches these
            // objects through getJSONObject, which is why it checks the same flags before touching
            // them.
            if (listBMC) scanObj.put(ScanType.BMC.name(), new JSONObject());
            if (listVendor) scanObj.put(ScanType.Vendor.name(), new JSONObject());
            if (listASIC) scanObj.put(ScanType.ASIC.name(), new JSONObject());
            if (listPlatform) scanObj.put(ScanType.Platform.name(), new JSONObject());
            if (listProductName) scanObj.put(ScanType.ProductName.name(), new JSONObject());

            // Collects the two query results for one BMC. bmcInfo or fruInfo stays null when that
            // query did not pass or its parse threw, and formatting then falls back to the Unknown
            // values.
            class BmcData {
                private String bmcIP;
                private String bmcMAC;

                private BMCInfoJSONData bmcInfo = null;
                private FruInfo fruInfo = null;

                public BmcData(final String bmcIP, final String bmcMAC) {
                    this.bmcIP = bmcIP;
                    this.bmcMAC = bmcMAC;
                }

                public String getBmcIP() {
                    return this.bmcIP;
                }

                public String getBmcMAC() {
                    return this.bmcMAC;
                }

                public void setBmcInfo(BMCInfoJSONData bmcInfo) {
                    this.bmcInfo = bmcInfo;
                }

                public BMCInfoJSONData getBmcInfo() {
                    return this.bmcInfo;
                }

                public void setFruInfo(FruInfo fruInfo) {
                    this.fruInfo = fruInfo;
                }

                public FruInfo getFruInfo() {
                    return this.fruInfo;
                }
            }
            // Keyed by BMC IP, the same string that command records report through getTargetIP,
            // which is how results are matched back to their BMC.
            final Map<String, BmcData> bmcDataMap = new HashMap<>();
            // Only BmcInfo and FruInfo get lists, so exactly two DataThreads start and the Unknown
            // constant never becomes a key.
            final Map<DataType, List<AbstractCommandBuilder>> builderListMap = new HashMap<>();
            builderListMap.put(DataType.BmcInfo, new ArrayList<AbstractCommandBuilder>());
            builderListMap.put(DataType.FruInfo, new ArrayList<AbstractCommandBuilder>());
            // Each scanned BMC adds one mcinfo builder and one fru builder, so with N BMCs both
            // lists end with N builders. Iteration order over the key set does not matter because
            // each key appends only to its own list.
            for (int i = 0; i < scanList.size(); i++) {
                bmcDataMap.put(scanList.get(i).getBmcIpAddress(), new BmcData(scanList.get(i).getBmcIpAddress(), scanList.get(i).getBmcMacAddress()));

                for (final DataType key : builderListMap.keySet()) {
                    switch (key) {
                        case FruInfo: {
                            builderListMap.get(key).add(GbtCommandBuilders.fru(scanList.get(i).getBmcIpAddress(), username, password));
                            break;
                        }

                        case BmcInfo: {
                            builderListMap.get(key).add(GbtCommandBuilders.mcinfo(scanList.get(i).getBmcIpAddress(), username, password));
                            break;
                        }

                        default:
                            break;
                    }
                }
            }

            // Runs one batch of commands off the request thread. recordsList is written before the
            // volatile isCompleted flag, so once the poller reads the flag as true it also sees
            // the finished list.
            final class DataThread extends Thread {
                private DataType dataType = DataType.Unknown;
                private List<AbstractCommandBuilder> builderList = null;
                private List<CommandTaskRecords> recordsList = null;
                private volatile boolean isCompleted = false;

                public DataThread(final DataType dataType, final List<AbstractCommandBuilder> builderList) {
                    this.dataType = dataType;
                    this.builderList = builderList;
                }

                @Override
                public void run() {
                    // A null list leaves recordsList null. Both lists built above are non-null,
                    // even when they are empty.
                    if (this.builderList != null) {
                        recordsList = GbtUtilityAPI2.commonCommands(this.builderList);
                    }
                    this.isCompleted = true;
                }

                public List<CommandTaskRecords> getRecords() {
                    return recordsList;
                }

                public DataType getDataType() {
                    return this.dataType;
                }

                public boolean isCompleted() {
                    return this.isCompleted;
                }
            }

            // Both threads are started right away, so the mcinfo and fru batches run at the same
            // time rather than one after the other.
            final List<DataThread> dataThreadList = new ArrayList<>();
            for (final DataType key : builderListMap.keySet()) {
                final DataThread dataThread = new DataThread(key, builderListMap.get(key));
                dataThreadList.add(dataThread);
                dataThread.start();
            }

            // Polls every 3 seconds instead of joining, so a request takes at least 3 s even when
            // nothing was found. If both batches finish after 4 s, the checks run at 3 s (one
            // still running) and at 6 s (all done), and the reply comes after about 6 s.
            boolean waitStatus = false;
            while (!waitStatus) {
                Thread.sleep(3 * 1000);
                waitStatus = true;
                for (int i = 0; i < dataThreadList.size(); i++) {
                    // The bitwise & keeps combining the flags, so any one unfinished thread keeps
                    // waitStatus false for another round.
                    waitStatus = waitStatus & dataThreadList.get(i).isCompleted();
                }
            }

            //set data
            for (final DataThread dataThread : dataThreadList) {
                switch (dataThread.getDataType()) {
                    case BmcInfo: {
                        for (final CommandTaskRecords records : dataThread.getRecords()) {
                            // Only passing records are used. A conversion exception is logged and
                            // skips only that BMC, which then formats as Unknown.
                            if (records.getStates().isPass()) {
                                try {
                                    // Controller info is taken from the first result of the record
                                    // alone.
                                    final BMCInfoJSONData bmcInfo = records.getResultData().get(0).castConcreteJSON(BMCInfoJSONData.class);
                                    bmcDataMap.get(records.getTargetIP()).setBmcInfo(bmcInfo);
                                } catch (Exception e) {
                                    GSMLogger.print(e);
                                }
                            }
                        }
                        break;
                    }

                    case FruInfo: {
                        for (final CommandTaskRecords records : dataThread.getRecords()) {
                            if (records.getStates().isPass()) {
                                try {
                                    // A fresh FruInfo is built for each BMC. Each section is
                                    // converted by printing the library record with toString and
                                    // reading that JSON back with Jackson into the matching db
                                    // class, so the field names of the two must line up. Record
                                    // types other than chassis, board and product are skipped.
                                    FruInfo fruInfo = new FruInfo();
                                    for (final AbstractJSONPOJO record : records.getResultData()) {
                                        if (record instanceof ChassisInfo) {
                                            final ChassisInfo ci = record.castConcreteJSON(ChassisInfo.class);
                                            fruInfo.setChassisInfo(new ObjectMapper().readValue(ci.toString(), FruChassisInfo.class));

                                        } else if (record instanceof BoardInfo) {
                                            final BoardInfo bi = record.castConcreteJSON(BoardInfo.class);
                                            final JSONObject board = new JSONObject(bi.toString());
                                            // MfgDate is rewritten as {"$date": millis}, with the
                                            // local zone offset added. In a zone at UTC+8,
                                            // ZONE_OFFSET is 28,800,000 ms, so the stored instant
                                            // is the manufacturing time shifted 8 hours later.
                                            // ZONE_OFFSET leaves out daylight saving.
                                            board.put("MfgDate", new JSONObject().put("$date", bi.getMfgDate().getTime() + Calendar.getInstance().get(Calendar.ZONE_OFFSET)));
                                            fruInfo.setBoardInfo(new ObjectMapper().readValue(board.toString(), FruBoardInfo.class));

                                        } else if (record instanceof ProductInfo) {
                                            final ProductInfo pi = record.castConcreteJSON(ProductInfo.class);
                                            fruInfo.setProductInfo(new ObjectMapper().readValue(pi.toString(), FruProductInfo.class));
                                        }
                                    }
                                    // This is set even if no section matched. productInfo then
                                    // stays null, and the product name formats as Unknown.
                                    bmcDataMap.get(records.getTargetIP()).setFruInfo(fruInfo);
                                } catch (Exception e) {
                                    GSMLogger.print(e);
                                }
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }

            //format to json
            for (final String key : bmcDataMap.keySet()) {
                // These defaults stand for any BMC whose queries failed or returned no usable
                // data.
                BMCType type = BMCType.Unknown;
                BMCVendor vendor = BMCVendor.UNKNOWN;
                ASICType asic = ASICType.Unknown;
                BMCPlatform platform = BMCPlatform.Unknown;
                String productName = "Unknown";
                // The grouping label is the IP alone, or "IP - MAC" with the MAC delimited by ':'
                // when getMAC is true.
                final String info = new StringBuilder(String.valueOf(bmcDataMap.get(key).getBmcIP())).append(getMAC ? new StringBuilder(" - ").append(IPUtility.addMACAddressDelimiter(bmcDataMap.get(key).getBmcMAC(), ':')).toString() : "").toString();

                // All four values need both the controller info and its product name. A BMC whose
                // mcinfo parsed but has no product name stays Unknown for type, vendor, ASIC and
                // platform.
                if (bmcDataMap.get(key).getBmcInfo() != null && bmcDataMap.get(key).getBmcInfo().getProductName() != null) {
                    type = BMCType.parse(bmcDataMap.get(key).getBmcInfo());
                    vendor = bmcDataMap.get(key).getBmcInfo().getBmcVendor();
                    asic = ASICType.parse(bmcDataMap.get(key).getBmcInfo().getProductName());
                    platform = bmcDataMap.get(key).getBmcInfo().getProductName();
                }
                if (bmcDataMap.get(key).getFruInfo() != null && bmcDataMap.get(key).getFruInfo().getProductInfo() != null) {
                    productName = bmcDataMap.get(key).getFruInfo().getProductInfo().getProductName();
                }

                // One entry per BMC. The scanlistObj field is assigned only after the loop.
                JSONObject scanEntry = new JSONObject();
                scanEntry.put("ip", bmcDataMap.get(key).getBmcIP());
                // The flat list always carries the MAC, whether or not getMAC was set.
                scanEntry.put("mac", IPUtility.addMACAddressDelimiter(bmcDataMap.get(key).getBmcMAC(), ':'));
                scanEntry.put("type", type);
                scanEntry.put("vendor", vendor);
                scanEntry.put("asic", asic);
                scanEntry.put("platform", platform);
                scanEntry.put("productName", productName);
                scanlist.put(scanEntry);

                // Each enabled group adds the label under the category's name, creating the array
                // on first use. Two BMCs from the same vendor, for example, land in one array
                // under that vendor's enum name. Product names are free text, so their keys are
                // whatever the FRU reported.
                if (listBMC) {
                    if (!scanObj.getJSONObject(ScanType.BMC.name()).has(type.name()))
                        scanObj.getJSONObject(ScanType.BMC.name()).put(type.name(), new JSONArray());
                    scanObj.getJSONObject(ScanType.BMC.name()).getJSONArray(type.name()).put(info);
                }
                if (listVendor) {
                    if (!scanObj.getJSONObject(ScanType.Vendor.name()).has(vendor.name()))
                        scanObj.getJSONObject(ScanType.Vendor.name()).put(vendor.name(), new JSONArray());
                    scanObj.getJSONObject(ScanType.Vendor.name()).getJSONArray(vendor.name()).put(info);
                }
                if (listASIC) {
                    if (!scanObj.getJSONObject(ScanType.ASIC.name()).has(asic.name()))
                        scanObj.getJSONObject(ScanType.ASIC.name()).put(asic.name(), new JSONArray());
                    scanObj.getJSONObject(ScanType.ASIC.name()).getJSONArray(asic.name()).put(info);
                }
                if (listPlatform) {
                    if (!scanObj.getJSONObject(ScanType.Platform.name()).has(platform.name()))
                        scanObj.getJSONObject(ScanType.Platform.name()).put(platform.name(), new JSONArray());
                    scanObj.getJSONObject(ScanType.Platform.name()).getJSONArray(platform.name()).put(info);
                }
                if (listProductName) {
                    if (!scanObj.getJSONObject(ScanType.ProductName.name()).has(productName))
                        scanObj.getJSONObject(ScanType.ProductName.name()).put(productName, new JSONArray());
                    scanObj.getJSONObject(ScanType.ProductName.name()).getJSONArray(productName).put(info);
                }
            }
        } catch (Exception e) {
            scanObj.put("errMsg", e.getMessage());
            GSMLogger.print(e);
        }

        // This runs after a completed scan and after a caught exception, but not after the two
        // validation returns. In the exception case the list holds only the entries formatted
        // before the failure.
        this.scanlistObj = new JSONObject();
        this.scanlistObj.put("startIP", startIP);
        this.scanlistObj.put("endIP", endIP);
        this.scanlistObj.put("scanlist", scanlist);
        return scanObj.toString();
    }

    @RequestMapping("/scanlist")
    public ModelAndView scanlist(HttpServletRequest request) {
        // Renders the ScanList view with the last stored scan under the model key "data". That
        // value is null before any /scan call has stored one.
        return new ModelAndView("ScanList", "data", this.scanlistObj);
    }

    /**
     * The names of these constants become the top-level group keys in the /scan reply.
     */
    private enum ScanType {
        BMC, Vendor, ASIC, Platform, ProductName;
    }

    /**
     * Unknown is only the initial value of a DataThread's type. Every thread started here is given
     * BmcInfo or FruInfo.
     */
    private enum DataType {
        BmcInfo, FruInfo, Unknown;
    }
}

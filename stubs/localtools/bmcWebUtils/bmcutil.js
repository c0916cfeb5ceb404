// Stand-in for the headless-browser script bundled in bmcWebUtils.zip, which "bmcutil" hands to the
// browser beside it: "./phantomjs bmcutil.js <ip> <user> <password> <option> <path>". The stand-in
// browser (phantomjs here) does each option itself; it reads from this file only which options exist.
var options = ["Backup", "BIOSexport", "BIOSimport", "Dump", "PHYInfo", "GetSmartHDD", "Reboot"];

/*
 * Runs the upload part of a load-default job on one BMC and tracks its progress in flags that
 * callers poll. run sends the BMC config, then the BIOS config after checking the node's FRU
 * names, each followed by an 8 s wait and a status query. resetSystem power-cycles the chassis,
 * and repeated checkUnmount calls poll until the status reports an unmount or the retry limit
 * passes. Every message is printed and appended to logMessage.
 */
package Gbt.utility.LoadDefault;

import Gbt.utility.Chassis.ChassisPowerCommand;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.FRU.FRUType;
import Gbt.utility.FRU.GetFRUCommand;

public class LoadDefault
{
    private boolean done;
    private boolean unmountStatus;
    /**
     * unmountRetry starts at 0, so polls happen for retry values 0 to 70, 71 in all, and the 72nd
     * call reports the timeout.
     */
    private int unmountMaxRetry=70;
    private int unmountRetry=0;
    private String logMessage="";
    private String progressMessage="";
    private boolean uploadSuccess=false;
    private boolean skip = false;
    
    public boolean isUnmount()
    {
	return unmountStatus;
	
    }
    public boolean isComplete()
    {
	return done;
    }
    public boolean isSkip()
    {
	return skip;
    }
    public boolean isSuccess()
    {
	return uploadSuccess;	
    }
    
    /**
     * Prepares the flags for unmount polling after run; skip and progressMessage are kept as they
     * are.
     */
    public void reInitial()
    {
	done=false;
	unmountStatus=false;
	uploadSuccess=false;
	unmountRetry=0;
	logMessage="";
    }
    
    public String getLogMessage()
    {
	return logMessage;
    }
    
    public void run(String IP,String BMCFile,String BIOSFile,String productNameFromFile,String boardProductFromFile,boolean loadBMC,boolean loadBIOS,String username,String password)
    {
	uploadSuccess=false;
	// The transfer type byte is 2 for the BMC config and 1 for the BIOS config.
	if(loadBMC)//always upload BMC first
	{
	    log("Upload BMC config to "+IP+"...");
	    uploadSuccess=true;//force go next
	    TransferLoadDefaultConifgFilethroughIPMI sendtoBMC=new TransferLoadDefaultConifgFilethroughIPMI();
	    sendtoBMC.run(IP,BMCFile,(byte)2,username,password);
	    log(sendtoBMC.getMessage());
	    sendtoBMC.close();
	    log("Wait for checking status....");
	    try
	    {
		// Gives the BMC time to process the file before its status is read; an interruption only
		// cuts the wait short.
		Thread.sleep(8000);
	    }
	    catch (InterruptedException e)
	    {
	    }
	    GetLoadDefaultStatusCommand gds=new GetLoadDefaultStatusCommand();
	    gds.run(IP, username, password);
	    if(gds.isBMCSuccess())
	    {
		log("Upload success!");
		uploadSuccess=true;
	    }
	    else
	    {
		if(gds.isCritical())
		{
		    log(gds.getMessage());
		}
		log("Upload fail, please try again.");
		uploadSuccess=false;
	    }
	}
	
	
	
	
	if(loadBIOS)//next upload BIOS
	{
	    // Resetting here means that, when both configs are loaded, the final isSuccess reflects
	    // only the BIOS upload.
	    uploadSuccess=false;//reset
	    // A name mismatch, or an empty product name in the file, sets done and skip and returns
	    // without uploading the BIOS config.
	    if(!checkproductName(IP,productNameFromFile,boardProductFromFile))
	    {
		log(IP+" system product/board product name is not compatible! Skip it.");
		done=true;
		skip=true;
		return ;
	    }
	    log("Upload BIOS config to BMC...");
	    TransferLoadDefaultConifgFilethroughIPMI sendtoBMC=new TransferLoadDefaultConifgFilethroughIPMI();
	    sendtoBMC.run(IP,BIOSFile,(byte)1,username,password);
	    log(sendtoBMC.getMessage());
	    sendtoBMC.close();
	    log("Wait for checking status....");
	    try
	    {
		Thread.sleep(8000);
	    }
	    catch (InterruptedException e)
	    {
	    }
	    GetLoadDefaultStatusCommand gds=new GetLoadDefaultStatusCommand();
	    gds.run(IP, username, password);
	    if(gds.isBIOSSucess())
	    {
		log("Upload success!");
		uploadSuccess=true;
	    }
	    else
	    {
		if(gds.isCritical())
		{
		    log(gds.getMessage());
		}
		log("Upload fail, please try again.");
		uploadSuccess=false;
	    }
	}
	
	done=true;
    }
    
    public boolean resetSystem(String IP) throws Exception
    {
	log("Send chassis power cycle.");
	ChassisPowerCommand  command=new ChassisPowerCommand.Builder().setBMCIP(IP).setPowerCommand(PowerCommand.PowerCycle).build();
	if(!command.checkAll())
	{
	    command.close();
	    return false;
	}
	
	if(!command.execute())
	{
	    command.close();
	    return false;
	}
	command.close();
	return true;
    }
    public void checkUnmount(String IP,String uaername, String password) throws Exception
    {
	// Each call is one poll, and the caller supplies the delay between calls.
	if(unmountRetry>unmountMaxRetry)
	{
	    log("Waitting unmonut time out, skip it.");
	    done=true;
	    unmountStatus=false;
	    return ;
	}
	
	
	    GetLoadDefaultStatusCommand gds=new GetLoadDefaultStatusCommand();
	    gds.run(IP, uaername, password);
	    if(gds.isUnmount())//unmount
	    {
		log("Load default complete.");
		unmountStatus=true;
		done=true;
	    }
	    
	
	unmountRetry++;
	
    }
    
    private boolean checkproductName(String IP,String productNameFromFile,String boardProductFromFile)
    {
	// An empty product name from the file counts as incompatible, so the FRU is not read.
	if(productNameFromFile.equals(""))
	{
	    return false;
	}
	log("Read product name from file: "+productNameFromFile);
	log("Read board product from file: "+boardProductFromFile);
	GetFRUCommand command=new GetFRUCommand.Builder().setFRUType(FRUType.FRU).setBMCIP(IP).build();
	if(!command.checkAll())
	{
	    return false;
	}
	
	if(!command.execute())
	{
	    return false;
	}
	String targetBoardProduct=command.getBoardInfo().getBoardProductName();
	String targetProductName=command.getProductInfo().getProductName();
	// Both names must match exactly, case included.
	if(targetProductName.equals(productNameFromFile)&&targetBoardProduct.equals(boardProductFromFile))
	{
	    return true;
	}
	else
	{
	    return false;
	}	
    }
   
    private void log(String msg)
    {
	progressMessage=msg;
	System.out.println("[LoadDefault] "+progressMessage);
	// logMessage grows for the life of the object until reInitial empties it, while
	// progressMessage holds only the latest line.
	logMessage+=progressMessage+"\n";
    }
    
}

/*
 * Command-line entry point that runs one of two per-node jobs over a list of BMC addresses and
 * exits with status 0 on success or 1 on failure. main parses the arguments with ParserArgument
 * and sends "update" to updateExecutes and "master" to masterWriteReadExecutes. Each job builds
 * one command per address, checks it with checkAll, wraps it in a CommandTask and runs all tasks
 * together on a fixed thread pool owned by a DefaultTaskManager, then counts the records whose
 * state passes. updateExecutes runs two such rounds, passing the firmware info from each node that
 * passes preupdate into a main update command.
 */
package Gbt.utility.Update.SKU;

import Gbt.core.commands.CommandTask;
import Gbt.core.engines.AbstractEngineThreadFactory;
import Gbt.core.engines.DefaultTaskManager;
import Gbt.core.engines.EngineThreadPoolFactory;
import Gbt.core.engines.EngineThreadPoolTypes;
import Gbt.core.engines.TaskManager;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Update.MainUpdateCommand;
import Gbt.utility.Update.PreUpdateCommand;
import Gbt.utility.Update.fwInfo.SKUUpdateFWInfo;
import Gbt.utility.menu.ParserArgument;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * SKU system tools
 * 
 * Feature : check package and set sku to Master node.
 *    
 */

public final class SKU 
{
    public static final String DEFAULT_USERNAME = "admin";
    public static final String DEFAULT_PASSWORD = "password";
    
    
    /** default constructor **/
    private SKU () {}


    
    
    /**
     * The exit status comes from the chosen job's boolean result. Both job paths disconnect the
     * IPMI connector and close the receiver singleton before exiting, whether the job passed or
     * failed.
     */
    public static void main( String[] args ) 
    {
        System.out.println( "******************************" );
        System.out.println( "*   VENDORCO(TM) SKU v0.13   *" );
        System.out.println( "******************************" );
        
        
        final ParserArgument parserArg = new ParserArgument( args );
        
        
        // Argument checking happens in two stages: first the overall shape, then the options for
        // the chosen command. That is why the command name is read between the two checks.
        if ( ! parserArg.checkArgs() )
        {
            printMenu();
            System.exit( 1 );
        }
        
        
        String commandName = parserArg.getCommandName();

        
        if ( ! parserArg.parserOptions( commandName ) )
        {
            parserArg.printOptionHelp( "java -jar SKU.jar <options> update sku <FW package>" );
            printMenu();
            System.exit( 1 );
        }
        
        
        // The command name is compared ignoring case, so "UPDATE" and "Master" are both accepted.
        // Any other name prints the usage hints and exits with 1.
        if ( commandName.equalsIgnoreCase( "update" ) ) 
        {
            if (! updateExecutes( parserArg.getBMCIPaddresses() , parserArg.getBMCUsername(), parserArg.getBMCPassword(),
                        parserArg.getRestArgument() ) )
            {
                // Release the shared IPMI connection and the receivers before exit, since
                // System.exit would otherwise end the process with them still open.
                GbtIPMIConnector.disconnect();
                GbtIPMICommandReceiver.getInstance().closeReceivers();
                System.exit( 1 );
            }
        }
        else if ( commandName.equalsIgnoreCase( "master" ) ) 
        {
            if ( ! masterWriteReadExecutes( parserArg.getBMCIPaddresses() , parserArg.getBMCUsername(), parserArg.getBMCPassword(),
                        parserArg.getRestArgument() ) )
            {
                GbtIPMIConnector.disconnect();
                GbtIPMICommandReceiver.getInstance().closeReceivers();
                System.exit( 1 );
            }
            
        }
        else
        {
            printMenu();
            System.exit( 1 );
        }
        
          
        GbtIPMIConnector.disconnect();
        GbtIPMICommandReceiver.getInstance().closeReceivers();
        System.exit( 0 );
    }
    
    
    
    
    
    
    


    /**
     * Runs preupdate on every address, then the main update only on the nodes that passed it.
     * Returns false if any command fails checkAll, if either round cannot execute, if a manager
     * fails to close or if no node passes preupdate. Once the first round has passed, it returns
     * true when the user answers N, and otherwise when the second round closes, whatever its pass
     * count.
     */
    @SuppressWarnings("resource")
    private static final boolean updateExecutes( final String[] bmcIPAddresses, final String bmcUsername, 
                                                 final String bmcpPassword, final String[] restArgs ) 
    {
        
        /** preupdate step **/
        
        AbstractEngineThreadFactory factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName( "preupdate" )
                                                      .setThreadNumber( bmcIPAddresses.length )
                                                      .setPoolType( EngineThreadPoolTypes.FIXED )
                                                      .setPriority( Thread.NORM_PRIORITY )
                                                      .build();
        // The pool has one thread per address, so every node's preupdate can run at the same time.
        TaskManager<CommandTaskRecords, CommandTask> taskManager = new DefaultTaskManager<>( factory );
        

        for( String bmcIPAddress : bmcIPAddresses )
        {
            PreUpdateCommand command = null;
            
            command = new PreUpdateCommand.Builder().setBMCIP( bmcIPAddress )
                                                    .setBMCUsername( bmcUsername )
                                                    .setBMCPassword( bmcpPassword )
                                                    .setCommandLineArgs( restArgs )
                                                    .build();
            
            // A single invalid command aborts the whole run before any task executes. The manager
            // is closed here so its pool threads do not outlive the method.
            if ( ! command.checkAll() )
            {
                printMenu();
                try
                {
                    taskManager.close();
                    taskManager = null;
                    factory = null;
                }catch( Exception e )
                {
                    e.printStackTrace();
                }
                return false;
            }
            
            
            taskManager.addEngineTask( new CommandTask( command ) );
        }
        
        

        // executeTasks returning false means the round as a whole could not run, which is
        // different from a single node failing. Failures of single nodes show up below as records
        // that do not pass.
        if ( ! taskManager.executeTasks() ) 
        {
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
            }catch( Exception e )
            {
                e.printStackTrace();
            }
            return false;
        }
        
        

        /** main update step **/

        List< MainUpdateCommand > updateCommands = new ArrayList<>();

        int success = 0;
        boolean waitAns = false;
        // Each passing node adds exactly one MainUpdateCommand, so updateCommands.size() equals
        // success after this loop.
        for ( String taskID : taskManager.getAllResults().keySet() )
        {
            CommandTaskRecords records = taskManager.getAllResults().get( taskID ).castSubRecords( CommandTaskRecords.class );
            
            if ( records.getStates().isPass() )
            {
                ++ success;
                // The first result of the node's PreUpdateCommand holds the firmware info that the
                // main update for that node is built from.
                SKUUpdateFWInfo info  = records.getCommand( PreUpdateCommand.class ).getCommandResults().get( 0 ).castConcreteJSON( SKUUpdateFWInfo.class );
                
                
                // If even one passing node reports that it should not continue, the user is asked
                // once, below, for all nodes.
                if ( ! records.getCommand( PreUpdateCommand.class ).isContinue() ) waitAns = true;
                
                
                // No BMC address is set here, so the main command relies on the preupdate info for
                // its target.
                updateCommands.add( new MainUpdateCommand.Builder().setCommandLineArgs( restArgs )
                                                                   .setPreUpdateFWInfo( info )
                                                                   .setBMCUsername( bmcUsername )
                                                                   .setBMCPassword( bmcpPassword )
                                                                   .build() );
            }
        }

        // Failures are the address count minus the passes. With 3 addresses and 2 passes it prints
        // success 2 and fail 1.
        System.out.println( "SKU check total success nodes : " + success + "\t fail nodes : " + ( bmcIPAddresses.length - success ) );

        try
        {
            taskManager.close();
            taskManager = null;
            factory = null;
        }catch( Exception e )
        {
            return false;
        }
        
        // Stop when no node passed, so the update pool is never built with zero threads.
        if ( success == 0 ) return false;
        
        
        

        /* Ask the user whether to go on, if any preupdate node did not allow continuing */
        
        
        if ( waitAns )
        {

            // Only an answer of N, in any case, stops the update, and the method then returns
            // true. Any other input, including an empty line, goes on. Closing the Scanner also
            // closes System.in.
            Scanner scanner = new Scanner( System.in );

            System.out.println( "\n** Do you want to continue update the success nodes of preupdate (Y/N) ? **") ;
            String ans = scanner.nextLine();
            if ( ans.toUpperCase().equals( "N" ) )
            {
                scanner.close();
                return true;
            }

            scanner.close();

        }
        

        /* Start to main updating */
        
        factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName( "update" )
                                                              .setThreadNumber( updateCommands.size() )
                                                              .setPoolType( EngineThreadPoolTypes.FIXED )
                                                              .setPriority( Thread.NORM_PRIORITY )
                                                              .build();
        // The update pool is sized to the nodes that passed. In the example above, 2 threads run
        // the 2 main updates.
        taskManager = new DefaultTaskManager<>( factory );
        
        
        for( MainUpdateCommand command : updateCommands )
        {
            
            // The same check applies as in preupdate. A failure here aborts before any update
            // runs.
            if ( ! command.checkAll() )
            {
                printMenu();
                try
                {
                    taskManager.close();
                    taskManager = null;
                    factory = null;
                }catch( Exception e )
                {
                    e.printStackTrace();
                }
                return false;
            }
            
            
            taskManager.addEngineTask( new CommandTask( command ) );
        }
        
        

        if ( ! taskManager.executeTasks() ) 
        {
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
            }catch( Exception e )
            {
                e.printStackTrace();
            }
            return false;
        }
        
        // The counter is reused for the update round, so the fail count below is taken from
        // updateCommands.size() and not from the address count.
        success = 0;
        
        for ( String taskID : taskManager.getAllResults().keySet() )
        {
            CommandTaskRecords records = taskManager.getAllResults().get( taskID ).castSubRecords( CommandTaskRecords.class ); 
            if ( records.getStates().isPass() ) ++ success; 
        }
        
        
        System.out.println( "SKU update total success nodes : " + success + "\t fail nodes : " + ( updateCommands.size() - success ) );

            
        try
        {
            taskManager.close();
            taskManager = null;
            factory = null;
        }catch( Exception e )
        {
            return false;
        }
        // Reached whenever the update round runs and its manager closes, even if no node's update
        // passed.
        return true;
    }
    

    
    
    
    
    
    
    /**
     * Runs a SKUMasterWriteReadCommand on every address in one parallel round. Returns true only
     * if at least one node passes and the manager closes without error.
     */
    private static final boolean masterWriteReadExecutes( final String[] bmcIPAddresses, final String bmcUsername, 
                                                          final String bmcpPassword, final String[] restArgs )
    {
        AbstractEngineThreadFactory factory = new EngineThreadPoolFactory.FactoryBuilder().setPoolName( "sku" )
                                                           .setThreadNumber( bmcIPAddresses.length )
                                                           .setPoolType( EngineThreadPoolTypes.FIXED )
                                                           .setPriority( Thread.NORM_PRIORITY )
                                                           .build();
        TaskManager<CommandTaskRecords, CommandTask> taskManager = new DefaultTaskManager<>( factory );
        

        for( String bmcIPAddress : bmcIPAddresses )
        {
            SKUMasterWriteReadCommand command = null;
            
            command = new SKUMasterWriteReadCommand.Builder().setBMCIP( bmcIPAddress )
                                                             .setBMCUsername( bmcUsername )
                                                             .setBMCPassword( bmcpPassword )
                                                             .setCommandLineArgs( restArgs )
                                                             .build();
            
            // One invalid command cancels the whole round before any node is contacted.
            if ( ! command.checkAll() )
            {
                printMenu();
                try
                {
                    taskManager.close();
                    taskManager = null;
                    factory = null;
                }catch( Exception e )
                {
                    e.printStackTrace();
                }
                return false;
            }
            
            
            taskManager.addEngineTask( new CommandTask( command ) );
        }
        
        

        if ( ! taskManager.executeTasks() ) 
        {
            try
            {
                taskManager.close();
                taskManager = null;
                factory = null;
            }catch( Exception e )
            {
                e.printStackTrace();
            }
            return false;
        }

        
        
        int success = 0;
        // Nodes whose records do not pass are counted only as failures in the summary line. They
        // do not on their own cause a false result.
        for ( String taskID : taskManager.getAllResults().keySet() )
        {
            CommandTaskRecords records = taskManager.getAllResults().get( taskID ).castSubRecords( CommandTaskRecords.class ); 
            if ( records.getStates().isPass() ) ++ success; 
        }
        
        
        System.out.println( "SKU check total success nodes : " + success + "\t fail nodes : " + ( bmcIPAddresses.length - success ) );

            
        try
        {
            taskManager.close();
            taskManager = null;
            factory = null;
        }catch( Exception e )
        {
            return false;
        }
        
        
        // With 4 addresses and 1 pass the summary shows 1 and 3, and the method still returns
        // true.
        if ( success == 0 ) return false;
        else return true;
    }
    

    
    /**
     * Prints usage examples for both commands: update with two ways of naming the hosts, and
     * master with an XML file followed by key=value fields.
     */
    private static final void printMenu(){
        System.out.println( "SKU Utility\tUsage hints:" );
        System.out.println( "\tjava -jar SKU.jar -H 10.1,27.101 -U admin -P password update sku /home/SKU.BIN" );
        System.out.println( "\tjava -jar SKU.jar -S rmcp,10.1,27.1,10.1.27.100 -U admin -P password update sku /home/SKU.BIN" );
        System.out.println( "\t" );
        System.out.println( "\tjava -jar SKU.jar -H 10.1,27.101 -U admin -P password master sku.xml CSN=1234567 BSN=1234567 PSN=1234567 PN=AABBAABB" );
    }
    


}

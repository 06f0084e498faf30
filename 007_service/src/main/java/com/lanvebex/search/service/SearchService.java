/*
 * Serves search-index administration actions: running search-index MQL commands, reading the last
 * indexing date of a vault, building a JSON status report and sending indexing-date messages. run
 * checks its inputs, maps the action name to a SearchAction and dispatches. It either builds an
 * MQL command for executeCommand or delegates to one of the vault methods. Each path opens its own
 * frame context from the caller's context and closes it before returning. All failures surface as
 * MatrixSearchServiceException. executeCommand can also wrap the command in a transaction,
 * committing it before the context is closed.
 */
package com.lanvebex.search.service;

import com.lanvebex.search.service.action.SearchAction;
import com.lanvebex.search.service.exception.MatrixSearchServiceException;
import com.lanvebex.search.service.msg.IndexingDateMessagingSender;
import com.calnera.search.index.CrawlerCache;
import com.calnera.search.index.IndexTimeStamp;
import com.calnera.search.index.status.StatusIndexXL;
import com.calnera.search.indexing.AvailableService;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that executes various actions for a given action
 * 
 *
 */
public class SearchService
{

    private static final Logger logger = LoggerFactory.getLogger( SearchService.class );

    /**
     * 
     * @param context
     * @param action
     * @param args
     * @return
     * @throws MatrixSearchServiceException
     */
    public String run( Context context, String action, String... args ) throws MatrixSearchServiceException
    {
        String mqlcmd = "";
        String result = "";
        // errorMsg holds the text used for both the exception and, in the default branch, the log
        // entry.
        String errorMsg= "";

        if ( action == null || action.isEmpty() )
        {
            errorMsg = "Invalid action!!! Input action is either null or empty. Action: " + action;
            logger.error("Invalid action!!! Input action is either null or empty. Action: {}", action);
            throw new MatrixSearchServiceException(errorMsg );
        }

        // Arguments are required even for actions that ignore them, such as the system config
        // print and the messaging send.
        if ( args == null || args.length == 0 )
        {
            errorMsg = "Invalid arguments!!! Input argument is either null or empty. Action: " + action + "; Argument: " + args;
            logger.error("Invalid arguments!!! Input argument is either null or empty. Action: {}; Argument: {}", action, args);
            throw new MatrixSearchServiceException(
                            errorMsg );
        }

        SearchAction indexAction = SearchAction.getAction( action );

        switch ( indexAction )
        {
        case STATUS_SEARCHINDEX:
            // The status command runs inside a transaction, so executeCommand starts and commits
            // one around it; args[0] fills the vault placeholder.
            mqlcmd = "status searchindex vault $1";

            result = executeCommand( context, true, mqlcmd, args[0] );

            break;
        case CLEARSTATSONLY_SEARCHINDEX:
            mqlcmd = "clear searchindex $1";

            // Clearing the search index runs without an explicit transaction; args[0] fills $1.
            result = executeCommand( context, false, mqlcmd, args[0] );
            break;
        case CONFIG_SEARCHINDEX:
            mqlcmd = "print system searchindex";
            // No arguments are passed, so the template must contain no placeholders.
            result = executeCommand( context, true, mqlcmd );
            break;
        case PARTIAL_SEARCHINDEX:
            mqlcmd = "start searchindex mode $1 vault $2";

            // The mode is fixed to "partial" as $1, and the caller's args[0] fills the vault slot
            // $2.
            result = executeCommand( context, false, mqlcmd, "partial", args[0] );
            break;
        case LASTINDEXDATE_SEARCHINDEX:
            result = getLastIndexDateForVault( context, args[0] );
            break;
        case PARSEABLE_STATUS:
            result = retrieveStatusForVault( context, args[0] );
            break;
        case SEND_INDEXINGDATE_MESSAGING:
            // The sender works from the context alone, so args are ignored on this path.
            result = new IndexingDateMessagingSender().doSend( context );
            break;
        default :
            errorMsg = "Unsupported action: " + indexAction.toString();
            logger.error(errorMsg);
            throw new MatrixSearchServiceException(errorMsg );

        }

        return result;
    }

    /**
     * Returns timestamp at which the last index action was performed.
     * 
     * @param context
     *            - the current service context
     * @param vaultName
     *            - vault name pattern
     * @return last indexing date for this vault
     * @throws MatrixSearchServiceException
     */
    public String getLastIndexDateForVault( Context context, String vaultName ) throws MatrixSearchServiceException
    {
        // Stays empty when no date is recorded for the vault, so callers receive "" rather than an
        // exception in that case.
        String result = "";

        try ( Context frameContext = context.getFrameContext( "lastindexdate" ))
        {
            // The name is URL-decoded as UTF-8 before use, e.g. "vault%20one" becomes "vault one",
            // and "+" also decodes to a space. The decoded form is both the lookup argument and
            // the expected map key.
            vaultName = URLDecoder.decode(vaultName, "UTF-8");
            Map lastIndexingDate = IndexTimeStamp.getLastIndexingDate( frameContext, AvailableService.Service.FTS, vaultName );

            // The map is keyed by vault name; a null map or a missing key leaves the result empty.
            if ( lastIndexingDate != null && lastIndexingDate.containsKey( vaultName ) )
            {
                result = lastIndexingDate.get( vaultName ).toString();
            } 
        }
        catch ( Exception e )
        {
            // Any failure, including decoding or reading the timestamp, is logged with the vault
            // name and rethrown wrapped.
            logger.error("Exception while getting last index date for vault: {} " , vaultName, e);
            throw new MatrixSearchServiceException( e );
        }

        return result;
    }

    /**
     * Retrieval of the parseable status for the given vault name pattern
     * 
     * @param context
     *            - the current service context
     * @param vaultName
     *            - vault name pattern
     * @return the status information for the matching vaults and the ACLs
     * @throws MatrixSearchServiceException
     */
    public String retrieveStatusForVault( Context context, String vaultName ) throws MatrixSearchServiceException
    {
        String result = "";

        try ( Context frameContext = context.getFrameContext( "parseableStatusIndex" ))
        {
            // The nested resources close in reverse order, so the status reader is closed before
            // the frame context it was built on.
            try ( StatusIndexXL indexXL = new StatusIndexXL( frameContext, false ))
            {
                // The pattern is URL-decoded and expanded to the list of matching vault names.
                List<String> vaults = CrawlerCache.getVault( frameContext, URLDecoder.decode(vaultName, "UTF-8") );
                JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();

                // Errors for one vault are logged and skipped, so the report still holds the
                // others. For example, with two matching vaults where one fails, the array holds
                // one vault object plus the ACL object.
                vaults.forEach( (it) -> {
                    try
                    {
                        String json = indexXL.retrieveVaultStatus( it );
                        // Each vault's status text must parse as a single JSON object; text that
                        // does not is logged and left out.
                        try ( JsonReader jsonReader = Json.createReader( new StringReader( json ) ))
                        {
                            jsonArrayBuilder.add( jsonReader.readObject() );
                        }
                        catch ( Exception e )
                        {
                            logger.error("Error while adding vault status of vault:'{}'; tenant:'{}' to json!", it, indexXL.getTenant() ,e);
                        } 
                    }
                    catch ( Exception e )
                    {
                        logger.error("Error while retrieving vault status for vault:'{}'; tenant:'{}'", it, indexXL.getTenant(), e);
                    }
                });

                // append the status for the acl as well
                String aclStatus = indexXL.retrieveAclStatus();
                // The ACL status is appended last and only when it is non-blank. A parse failure
                // here is not caught locally, so it fails the whole call through the outer
                // handler.
                if ( aclStatus != null && !aclStatus.trim().isEmpty() )
                {
                    try ( JsonReader jsonReader = Json.createReader( new StringReader( aclStatus ) ))
                    {
                       jsonArrayBuilder.add( jsonReader.readObject() );
                    }
                }

                // The result is a JSON array string whose elements are the vault objects in list
                // order, followed by the optional ACL object.
                result = jsonArrayBuilder.build().toString();
            }
        }
        catch ( Exception e )
        {
            logger.error("Exception while getting status for vault pattern: '{}'" , vaultName, e);
            throw new MatrixSearchServiceException( e );
        }

        return result;

    }

    /**
     * This method executes an MQL command, passing the arguments to
     * {@link MQLCommand} to fill the "$<arg#>" placeholders.
     * 
     * @param context
     * 
     * @param commitTransaction
     * @param command
     * @param args
     * @return command result
     * @throws MatrixSearchServiceException
     */
    public String executeCommand( matrix.db.Context context, boolean commitTransaction, String command, String... args ) throws MatrixSearchServiceException
    {
        String commandResult = "";
        MQLCommand mql = null;
        boolean isSuccess = false;
        Context frameContext = null;
        // A commit failure is held here rather than thrown from the finally block, so the frame
        // context is still closed first.
        MatrixSearchServiceException commitError = null;

        mql = new MQLCommand();

        try
        {
            // start a push context that will be used to run the query
            frameContext = context.getFrameContext( "indexservice" );

            if ( commitTransaction )
            {
                // start(true) opens a transaction on the frame context; it is committed in the
                // finally block below, on both the success and failure paths.
                frameContext.start( true );
            }

            isSuccess = mql.executeCommand( frameContext, command, args );
        }
        catch ( Exception e )
        {
            // For commands built with no arguments the list prints as [].
            logger.error("Command: \"{}\" was executed using the arguments: {}; Thrown SearchService Exception: " , command, Arrays.asList(args), e);
            throw new MatrixSearchServiceException( "Command: \"" + command + "\" was executed using the arguments: "
                            + Arrays.asList( args ) + "; Thrown SearchService Exception: " + e.getLocalizedMessage() );
        }
        finally
        {
            if ( frameContext != null )
            {
                // The commit runs before close. If the command itself threw, that exception
                // propagates and a commit failure is only logged.
                if ( commitTransaction )
                {
                    try
                    {
                        frameContext.commit();
                    }
                    catch ( MatrixException e )
                    {
                        logger.error("Error while committing transaction. " , e);
                        commitError = new MatrixSearchServiceException( e );
                    }
                }
                
                try
                {
                    frameContext.close();
                }
                catch ( Exception e )
                {
                    logger.error("Error while closing frame context. " , e);
                    // A close failure is thrown straight from the finally block.
                    throw new MatrixSearchServiceException( e );
                }
            }
        }

        // A held commit failure is reported before the command's own success flag is checked.
        if ( commitError != null )
        {
            throw commitError;
        }

        if ( isSuccess == false )
        {
            logger.error("Failed to execute the command: {}; Error: {}", command, mql.getError() );
            throw new MatrixSearchServiceException(
                            "Failed to execute the command: " + command + "; Error: " + mql.getError() );
        }

        // The raw MQL output is returned unparsed; callers of run receive it as-is.
        commandResult = mql.getResult();

        return commandResult;
    }

}

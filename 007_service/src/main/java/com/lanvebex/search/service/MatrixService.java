/*
 * Runs read-only and cleanup MQL commands against a Matrix database for the search service, chosen
 * by an action name and filled from caller arguments. run validates its inputs and resolves the
 * action to a MatrixAction. It then builds an MQL template with $n placeholders and a parameter
 * list in placeholder order, converting millisecond timestamps to Matrix dates where a query
 * filters on modification time. executeCommand runs the template on a frame context taken from the
 * caller's context. It closes that context before checking success, and returns the raw command
 * output.
 */
package com.lanvebex.search.service;

import com.lanvebex.search.service.action.MatrixAction;
import com.lanvebex.search.service.exception.MatrixSearchServiceException;
import com.calnera.search.index.impl.IndexingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for executing Matrix commands directly over java.
 * 
 *
 */
public class MatrixService
{

    private static final Logger logger = LoggerFactory.getLogger( MatrixService.class );

    /**
     * TO_REPLACE is swapped for a converted date, giving for example modified > '<date>'. The
     * whole clause then travels as one MQL argument, filling a $n placeholder, rather than being
     * spliced into the command text.
     */
    private static final String WHERE_CLAUSE = "modified > 'TO_REPLACE'";

    /**
     * Method responsible for handling a given Matrix action
     * 
     * @param context
     * @param action
     * @param args
     * @return - result of the action.
     * @throws MatrixSearchServiceException
     */
    public String run( Context context, String action, String... args ) throws MatrixSearchServiceException
    {
        String mqlcmd = "";
        String result = "";
        
        if ( action == null || action.isEmpty() )
        {
            logger.error("Invalid matrix action!!! Input matrix action is either null or empty. Matrix Action: {}", action );
            throw new MatrixSearchServiceException(
                            "Invalid matrix action!!! Input matrix action is either null or empty. Matrix Action: " + action );
        }

        // Every action below reads at least args[0], so an empty argument array is rejected before
        // the switch; the message embeds the array reference, not its contents.
        if ( args == null || args.length == 0 )
        {
            logger.error("Invalid arguments!!! Input argument is either null or empty. Matrix Action: {}; Argument: {}", action, args );
            throw new MatrixSearchServiceException(
                            "Invalid arguments!!! Input argument is either null or empty. Matrix Action: " + action + "; Argument: " + args );
        }

        MatrixAction matrixAction = MatrixAction.getMatrixAction( action );
        
        // Entries are bound positionally: the first element fills $1, the second $2, and so on, so
        // the add order in each branch must match the placeholder numbers in its template.
        List<String> params = new ArrayList<>();

        switch ( matrixAction )
        {
        case LISTVAULT:
        {
            // Arguments are passed through unchanged, so args[0] fills $1 and args[1] fills $2;
            // any further entries are added to params but no placeholder reads them.
            params.addAll( Arrays.asList( args ) );
            mqlcmd = "list vault $1 select $2 dump";
            break;
        }
        case LISTPROG:
        {
            params.addAll( Arrays.asList( args )  );
            mqlcmd = "list program $1 select $2 dump";
            break;
        }
        case LISTACL:
        {
            try
            {
                // The millisecond timestamp in args[0] is converted to a Matrix date and written
                // back into the array itself, so a caller that passed an explicit array sees the
                // converted value afterwards; only args[0] is used.
                args[0] = IndexingUtils.getMxNormalDateFromTSInMillis( context, args[0] );
            }
            catch ( MatrixException e )
            {
                logger.error("MatrixException while listing ACLs:" , e);
                throw new MatrixSearchServiceException( e );
            }

            params.add( args[0] );
            mqlcmd = "list accesslist modified after \"$1\"";
            break;
        }
        case LISTTENANT:
        {
            params.addAll( Arrays.asList( args ) );

            // With three arguments the third becomes a second select expression; any other count
            // uses the two-placeholder form.
            if ( args.length == 3 )
            {
                mqlcmd = "list tenant $1 select $2 $3 dump";
            }
            else
            {
                mqlcmd = "list tenant $1 select $2 dump";
            }

            break;
        }
        case CLEAREVENTMONITORVAULT:
        {
            params.addAll( Arrays.asList( args ) );
            mqlcmd = "clear eventmonitor $1 vault $2";
            break;
        }
        case LISTTENANTEVENTMONITORCOUNT:
        {
            params.addAll( Arrays.asList( args ) );
            // This template reads four values, so the caller must supply at least four arguments
            // in $1 to $4 order.
            mqlcmd = "list tenant $1 select $2 $3 $4 dump";
            break;
        }
        case QUERYBUSINESSOBJECT:
        {
            String whereClause = "";

            // Four arguments, e.g. {type, name, revision, ts}: args[0..2] fill $1 to $3, ts
            // becomes the where clause in $4, "id" fills $5, and the limit is fixed at 1.
            if ( args.length == 4 )
            {
                for ( int i = 0; i < args.length - 1; i++ )
                {
                    params.add( args[i] );
                }

                try
                {
                    whereClause += WHERE_CLAUSE.replace( "TO_REPLACE", IndexingUtils.getMxNormalDateFromTSInMillis( context, args[args.length - 1] ) );
                }
                catch ( MatrixException e )
                {
                    logger.error("MatrixException while querying businessobject:" , e);
                    throw new MatrixSearchServiceException( e );
                }

                params.add( whereClause );
                params.add( "id" );
                mqlcmd = "temp query bus $1 $2 $3 limit 1 where $4 select $5";
            }
            else if ( args.length == 5 )
            {
                // Five arguments, e.g. {type, name, revision, ts, 50}: args[0..2] fill $1 to $3,
                // args[3] becomes the where clause in $4, args[4] ("50") fills $5 as the limit,
                // and "id" fills $6.
                for ( int i = 0; i < args.length - 2; i++ )
                {
                    params.add( args[i] );
                }

                try
                {
                    whereClause += WHERE_CLAUSE.replace( "TO_REPLACE", IndexingUtils.getMxNormalDateFromTSInMillis( context, args[args.length - 2] ) );
                }
                catch ( MatrixException e )
                {
                    logger.error("MatrixException while querying businessobject:" , e);
                    throw new MatrixSearchServiceException( e );
                }

                params.add( whereClause );
                params.add( args[args.length - 1] );
                params.add( "id" );
                mqlcmd = "temp query bus $1 $2 $3 limit $5 where $4 select $6";
            }
            else
            {
                logger.error("Querying business objects with unsupported arguments: {}" , Arrays.asList(args));
                throw new MatrixSearchServiceException("Querying business objects with unsupported arguments: " + Arrays.asList( args ) );
            }
            break;
        }
        case QUERYCONNECTION:
        {
            String whereClause = "";

            String lastModifiedDate;
            try
            {
                // args[1] is the timestamp and is converted before the argument count is checked,
                // so both supported forms carry it in the second position.
                lastModifiedDate = IndexingUtils.getMxNormalDateFromTSInMillis( context, args[1] );
            }
            catch ( MatrixException e )
            {
                logger.error("MatrixException while querying connection:" , e);
                throw new MatrixSearchServiceException( e );
            }

            if ( args.length == 2 )
            {
                params.add( args[0] );
                // The where clause is added only when the conversion produced a non-empty date.
                if ( lastModifiedDate != null && !lastModifiedDate.isEmpty() )
                {
                    whereClause += WHERE_CLAUSE.replace( "TO_REPLACE", lastModifiedDate );
                    params.add( whereClause );
                }
                params.add( "id" );
                mqlcmd = "query connection rel $1 limit 1 where $2 select $3";
            }
            else if ( args.length == 3 )
            {
                // Three arguments, e.g. {relType, ts, 20}: relType fills $1, the where clause
                // fills $2, "20" fills $3 as the limit, and "id" fills $4.
                params.add( args[0] );
                if ( lastModifiedDate != null && !lastModifiedDate.isEmpty() )
                {
                    whereClause += WHERE_CLAUSE.replace( "TO_REPLACE", lastModifiedDate );
                    params.add( whereClause );
                }
                params.add( args[2] );
                params.add( "id" );
                mqlcmd = "query connection rel $1 limit $3 where $2 select $4";
            }
            else
            {
                logger.error("Querying connections with unsupported arguments: {}" , Arrays.asList(args));
                throw new MatrixSearchServiceException("Querying connections with unsupported arguments: " + Arrays.asList( args ) );
            }

            break;
        }
        default :
            logger.error("Unsupported matrix action: {}", matrixAction.toString());
            throw new MatrixSearchServiceException("Unsupported matrix action: " + matrixAction.toString() );
        
        }
        
        // Only branches that set both mqlcmd and params reach this call; every unsupported action
        // or argument count has already thrown.
        result = executeCommand( context, mqlcmd, params );

        logger.debug( "Service Result: {}" , result);
        
        return result;
    }

    /**
     * This method executes an MQL command, passing the argument list to
     * {@link MQLCommand} to fill the "$<arg#>" placeholders. The value
     * provided for each argument should conform to the definition expected the MQL command.
     * 
     * @param command
     * @param argumentList
     * @return command result
     * @throws MatrixSearchServiceException
     */
    public String executeCommand( matrix.db.Context context, String command, List<String> argumentList ) throws MatrixSearchServiceException
    {
        String commandResult = "";
        MQLCommand mql = null;
        boolean isSuccess = false;
        Context frameContext = null;

        // A fresh MQLCommand per call keeps each command's result and error text separate from
        // other calls.
        mql = new MQLCommand();

        try
        {
            // start a push context that will be used to run the query
            frameContext = context.getFrameContext( "matrixservice" );

            // Now execute the command
            isSuccess = mql.executeCommand( frameContext, command, argumentList );
        }
        catch ( Exception e )
        {
            // Only the localized message of the cause is carried into the new exception; the full
            // stack trace goes only to the log.
            logger.error( "Command: \"{}\" was executed using the arguments: {}; Thrown MatrixService Exception: " , command, argumentList, e);
            throw new MatrixSearchServiceException( "Command: \"" + command + "\" was executed using the arguments: "
                            + argumentList + "; Thrown MatrixService Exception: " + e.getLocalizedMessage() );
        }
        finally
        {
            // The frame context is closed whether the command succeeded, failed or threw; the null
            // check covers getFrameContext itself failing.
            if ( frameContext != null )
            {
                try
                {
                    frameContext.close();
                }
                catch ( Exception e )
                {
                    logger.error("Error while closing frame context. " , e);
                    throw new MatrixSearchServiceException( e );
                }
            }
        }

        // Success is checked after the frame context is closed; the error and result are then read
        // from the MQLCommand object, not from the context.
        if ( isSuccess == false )
        {
            logger.error("Failed to execute the command: {}; Error: {}", command, mql.getError() );
            throw new MatrixSearchServiceException(
                            "Failed to execute the command: " + command + "; Error: " + mql.getError() );
        }

        commandResult = mql.getResult();

        return commandResult;
    }

}

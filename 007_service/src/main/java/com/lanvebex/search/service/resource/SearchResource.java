/*
 * Exposes search-index operations as REST endpoints that forward an action name and a scope
 * argument to SearchService.run and return its string. GET and POST requests naming an action are
 * first checked against a fixed list of SearchAction values for that method and path shape. The
 * handlers reject any other action by throwing before a context is pushed. Each handler obtains an
 * authenticated context and reads its tenant for logging. It pushes a context only for accepted
 * requests, and in finally pops if the push succeeded and closes the context. Failures are logged
 * and wrapped in MatrixSearchServiceException.
 */
package com.lanvebex.search.service.resource;

import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.search.service.SearchService;
import com.lanvebex.search.service.action.SearchAction;
import com.lanvebex.search.service.exception.MatrixSearchServiceException;
import com.lanvebex.search.service.helper.ContextHelper;
import com.calnera.search.index.config.Config;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Consumes({ MediaType.TEXT_PLAIN })
@Produces({ MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON })
public class SearchResource extends RestService {

	// Despite its name, this holds the SearchService that runs every action in this class.
	private SearchService indexingService;
	// Passed as the second argument to getAuthenticatedContext in all five handlers, so changing
	// it changes how each one obtains its context.
	public static final boolean USE_AUTHENTICATED_SECURITY_CONTEXT = false;
	private static final Logger logger = LoggerFactory.getLogger(SearchResource.class);

	public SearchResource() {

		super();
		indexingService = new SearchService();
	}

	@GET
	@Path("/{action}")
	public String runSpecificAction(@Context HttpServletRequest httpRequest, @PathParam("action") String action) throws MatrixSearchServiceException {
		// result starts as null, so a handler that fails before the run never returns a value; it
		// throws instead.
		String result = null;
		matrix.db.Context searchContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			searchContext = super.getAuthenticatedContext(httpRequest, USE_AUTHENTICATED_SECURITY_CONTEXT);
			tenant = Config.getTenant(searchContext);

			// Exact, case-sensitive match against the enum constants' strings; GET on /{action}
			// accepts only these four actions, so for example PARTIAL_SEARCHINDEX here is rejected
			// and must be sent by POST.
			if (action == null || (action != null && !SearchAction.STATUS_SEARCHINDEX.toString().equals(action)
					&& !SearchAction.CONFIG_SEARCHINDEX.toString().equals(action) && !SearchAction.PARSEABLE_STATUS.toString().equals(action) && !SearchAction.SEND_INDEXINGDATE_MESSAGING.toString().equals(action))) {

				logger.error("Unsupported HTTP-GET operation: {} using resource path: /searchindex/{} on tenant: {}", new Object[] { action, action, tenant });
				// This exception is caught by the catch below, which logs a second time and wraps
				// it in another MatrixSearchServiceException.
				throw new MatrixSearchServiceException("Unsupported operation: " + action + " using resource path: /searchindex/" + action);
			}
			// The check above runs before the push, so a rejected action only closes the context,
			// with no pop.
			isTenantContextPushed = ContextHelper.pushContext(searchContext, "", "", (String) null);
			// "*" fills the slot where the vault variant passes the vault name.
			result = indexingService.run(searchContext, action, "*");
		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /{} on tenant: {} ", new Object[] { action, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != searchContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(searchContext);
				}
				try {
					searchContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}

		return result;
	}

	@GET
	@Path("/{action}/vault/{vault}")
	public String runSpecificActionOnVault(@Context HttpServletRequest httpRequest, @PathParam("action") String action, @PathParam("vault") String vault) throws MatrixSearchServiceException {
		String result = null;
		matrix.db.Context searchContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			searchContext = super.getAuthenticatedContext(httpRequest, USE_AUTHENTICATED_SECURITY_CONTEXT);
			tenant = Config.getTenant(searchContext);

			// This list differs from the one without a vault: LASTINDEXDATE_SEARCHINDEX is
			// accepted here, while CONFIG_SEARCHINDEX and SEND_INDEXINGDATE_MESSAGING are not.
			if (action == null || (action != null && !SearchAction.STATUS_SEARCHINDEX.toString().equals(action) && !SearchAction.LASTINDEXDATE_SEARCHINDEX.toString().equals(action) && !SearchAction.PARSEABLE_STATUS.toString().equals(action))) {

				logger.error("Unsupported HTTP-GET operation: {} using resource path: /searchindex/{}/vault/{} on tenant: {}", new Object[] { action, action, vault, tenant });
				throw new MatrixSearchServiceException("Unsupported operation: " + action + " using resource path: /searchindex/" + action + "/vault/" + vault);
			}
			isTenantContextPushed = ContextHelper.pushContext(searchContext, "", "", (String) null);
			// The vault path value is passed unchecked as the scope argument.
			result = indexingService.run(searchContext, action, vault);
		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /{}/vault/{} on tenant: {}", new Object[] { action, vault, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != searchContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(searchContext);
				}
				try {
					searchContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}

	@POST
	@Path("/{action}")
	public String runPartialIndex(@Context HttpServletRequest httpRequest, @PathParam("action") String action) throws MatrixSearchServiceException {
		String result = null;
		matrix.db.Context searchContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			searchContext = super.getAuthenticatedContext(httpRequest, USE_AUTHENTICATED_SECURITY_CONTEXT);
			tenant = Config.getTenant(searchContext);

			// POST accepts only PARTIAL_SEARCHINDEX; every GET action is rejected here.
			if (action == null || (action != null && !SearchAction.PARTIAL_SEARCHINDEX.toString().equals(action))) {

				logger.error("Unsupported HTTP-POST operation: {} using resource path: /searchindex/{} on tenant: {}", new Object[] { action, action, tenant });
				throw new MatrixSearchServiceException("Unsupported operation: " + action + " using resource path: /searchindex/" + action);
			}
			isTenantContextPushed = ContextHelper.pushContext(searchContext, "", "", (String) null);
			result = indexingService.run(searchContext, action, "*");
		} catch (Exception e) {
			logger.error("HTTP-POST exception using resource: /{} on tenant: {}", new Object[] { action, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != searchContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(searchContext);
				}
				try {
					searchContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}

	@POST
	@Path("/{action}/vault/{vault}")
	public String runPartialIndexOnVault(@Context HttpServletRequest httpRequest, @PathParam("action") String action, @PathParam("vault") String vault) throws MatrixSearchServiceException {
		String result = null;
		matrix.db.Context searchContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			searchContext = super.getAuthenticatedContext(httpRequest, USE_AUTHENTICATED_SECURITY_CONTEXT);
			tenant = Config.getTenant(searchContext);
			// Same single-action rule as the POST without a vault, applied before the push.
			if (action == null || (action != null && !SearchAction.PARTIAL_SEARCHINDEX.toString().equals(action))) {
				logger.error("Unsupported HTTP-POST operation: {} using resource path: /searchindex/{}/vault/{} on tenant: {}", new Object[] { action, action, vault, tenant });
				throw new MatrixSearchServiceException("Unsupported operation: " + action + " using resource path: /searchindex/" + action + "/vault/" + vault);
			}
			isTenantContextPushed = ContextHelper.pushContext(searchContext, "", "", (String) null);
			// The vault path value is passed unchecked as the scope argument.
			result = indexingService.run(searchContext, action, vault);
		} catch (Exception e) {
			logger.error("HTTP-POST exception using resource: /{}/vault/{} on tenant: {}", new Object[] { action, vault, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != searchContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(searchContext);
				}
				try {
					searchContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}

	@POST
	@Path("/clear/statsonly")
	public String clearSearchIndexStatsOnly(@Context HttpServletRequest httpRequest) throws MatrixSearchServiceException {
		String result = null;
		matrix.db.Context searchContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			searchContext = super.getAuthenticatedContext(httpRequest, USE_AUTHENTICATED_SECURITY_CONTEXT);
			tenant = Config.getTenant(searchContext);
			isTenantContextPushed = ContextHelper.pushContext(searchContext, "", "", (String) null);
			// Action and argument are fixed, so this endpoint has nothing to validate and pushes
			// the context at once.
			result = indexingService.run(searchContext, SearchAction.CLEARSTATSONLY_SEARCHINDEX.toString(), "statsonly");
		} catch (Exception e) {
			// With no array, SLF4J fills the one placeholder with tenant and logs e as the
			// exception.
			logger.error("HTTP-POST exception using resource: /clear/statsonly on tenant: {}", tenant, e);
			throw new MatrixSearchServiceException(e);
		} finally {
			// The same cleanup as the other handlers: pop only after a successful push, then close
			// and log any failure while closing.
			if (null != searchContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(searchContext);
				}
				try {
					searchContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}
}

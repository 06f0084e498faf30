/*
 * Exposes Matrix data operations as plain-text or JSON REST endpoints. Each handler turns its URL
 * path values into an action name plus a positional argument list for MatrixService.run and
 * returns that call's string unchanged. Every handler runs the same sequence: get an authenticated
 * context from the request, read its tenant for logging, push a context through ContextHelper, and
 * run the action. In finally it pops only if the push reported success, then closes the context.
 * Any exception from these steps is logged with the path values and tenant, then rethrown wrapped
 * in MatrixSearchServiceException.
 */
package com.lanvebex.search.service.resource;

import com.lanvebex.platform.restServices.RestService;
import com.lanvebex.search.service.MatrixService;
import com.lanvebex.search.service.action.MatrixAction;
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
public class MatrixResource extends RestService {

	// Created once in the constructor and used by every handler of this instance; the handlers
	// keep all other state in locals.
	private MatrixService matrixService;

	private static final Logger logger = LoggerFactory.getLogger(MatrixResource.class);

	public MatrixResource() {

		super();
		matrixService = new MatrixService();
	}

	@GET
	@Path("/{action}")
	public String executeAction(@Context HttpServletRequest httpRequest, @PathParam("action") String action)
			throws MatrixSearchServiceException {
		// These locals are declared outside the try so the finally block can see them; tenant
		// keeps its initial value if authentication fails, so the error log then shows no tenant.
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			// If this throws, matrixContext stays null and the finally block skips both the pop
			// and the close.
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			// The returned flag records whether a push took place; finally pops only when it is
			// true, so a push that failed or threw is never matched by a pop.
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// "*" sits in the argument slot where the /name/{name} variant passes the requested
			// name.
			result = matrixService.run(matrixContext, action, "*", "name");
		} catch (Exception e) {
			// Only two placeholders consume action and tenant, so SLF4J treats the trailing
			// Throwable in the array as the exception and logs its stack trace.
			logger.error("HTTP-GET exception using resource: /{} on tenant: {}", new Object[] { action, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			// Cleanup runs on success and failure alike, and only for a context that was actually
			// obtained.
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					// The pop comes before close so it acts on the context while it is still open.
					ContextHelper.popContext(matrixContext);
				}
				try {
					// A close failure is only logged, so it cannot replace the returned result or
					// the exception already propagating.
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}

	@GET
	@Path("/{action}/name/{name}")
	public String executeActionForSpecificName(@Context HttpServletRequest httpRequest,
			@PathParam("action") String action, @PathParam("name") String name) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);

			// equals on the constant's string returns false for null, so a null action also
			// reaches the else branch; LISTTENANT is the one action that gets the extra "active"
			// argument after "name".
			if (action != null && MatrixAction.LISTTENANT.toString().equals(action)) {
				result = matrixService.run(matrixContext, action, name, "name", "active");

			} else {
				result = matrixService.run(matrixContext, action, name, "name");
			}

		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /{}/name/{} on tenant: {}",
					new Object[] { action, name, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
		return result;
	}

	@GET
	@Path("/tenant/eventmonitor/{eventmonitor}")
	public String getEventCountForAllTenants(@Context HttpServletRequest httpRequest,
			@PathParam("eventmonitor") String eventmonitor) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// The last argument is built from the path value, e.g. eventmonitor "indexer" gives
			// "eventmonitor[indexer].count". Returning inside the try still runs the finally
			// cleanup before the caller receives the string.
			return matrixService.run(matrixContext, MatrixAction.LISTTENANTEVENTMONITORCOUNT.toString(), "*", "name",
					"active", "eventmonitor[" + eventmonitor + "].count");

		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /tenant/eventmonitor/{} on tenant: {} ",
					new Object[] { eventmonitor, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@GET
	@Path("/acl/modifiedafter/{modifiedtime}")
	public String getAclAfterModifiedTime(@Context HttpServletRequest httpRequest,
			@PathParam("modifiedtime") String modifiedtime) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// modifiedtime is passed on as the raw path string; this class does no format check on
			// it.
			return matrixService.run(matrixContext, MatrixAction.LISTACL.toString(), modifiedtime);

		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /acl/modifiedafter/{} on tenant: {} ",
					new Object[] { modifiedtime, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@GET
	@Path("/querybusinessobject/type/{type}/name/{name}/revision/{revision}/aftertime/{time}")
	public String queryBusinessObjectAfterOriginatedModifiedTime(@Context HttpServletRequest httpRequest,
			@PathParam("type") String type, @PathParam("name") String name, @PathParam("revision") String revision,
			@PathParam("time") String time) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// The four path values go in path order: type, name, revision, time.
			return matrixService.run(matrixContext, MatrixAction.QUERYBUSINESSOBJECT.toString(), type, name, revision,
					time);

		} catch (Exception e) {
			logger.error(
					"HTTP-GET exception using resource: /querybusinessobject/type/{}/name/{}/revision/{}/aftertime/{} on tenant: {}",
					new Object[] { type, name, revision, time, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@GET
	@Path("/querybusinessobject/type/{type}/name/{name}/revision/{revision}/aftertime/{time}/limit/{limit}")
	public String queryBusinessObjectAfterOriginatedModifiedTimeWithLimit(@Context HttpServletRequest httpRequest,
			@PathParam("type") String type, @PathParam("name") String name, @PathParam("revision") String revision,
			@PathParam("time") String time, @PathParam("limit") String limit) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// Same call as the unlimited variant with limit appended as a fifth argument, still as
			// an unparsed string.
			return matrixService.run(matrixContext, MatrixAction.QUERYBUSINESSOBJECT.toString(), type, name, revision,
					time, limit);

		} catch (Exception e) {
			logger.error(
					"HTTP-GET exception using resource: /querybusinessobject/type/{}/name/{}/revision/{}/aftertime/{}/limit/{} on tenant: {}",
					new Object[] { type, name, revision, time, limit, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@GET
	@Path("/queryconnection/type/{type}/aftertime/{time}")
	public String queryConnectionAfterOriginatedModifiedTime(@Context HttpServletRequest httpRequest,
			@PathParam("type") String type, @PathParam("time") String time) throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// type then time, in path order.
			return matrixService.run(matrixContext, MatrixAction.QUERYCONNECTION.toString(), type, time);

		} catch (Exception e) {
			logger.error("HTTP-GET exception using resource: /queryconnection/type/{}/aftertime/{} on tenant: {}",
					new Object[] { type, time, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@GET
	@Path("/queryconnection/type/{type}/aftertime/{time}/limit/{limit}")
	public String queryConnectionAfterOriginatedModifiedTimeWithLimit(@Context HttpServletRequest httpRequest,
			@PathParam("type") String type, @PathParam("time") String time, @PathParam("limit") String limit)
			throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// As the unlimited connection query, with limit appended after time.
			return matrixService.run(matrixContext, MatrixAction.QUERYCONNECTION.toString(), type, time, limit);

		} catch (Exception e) {
			logger.error(
					"HTTP-GET exception using resource: /queryconnection/type/{}/aftertime/{}/limit/{} on tenant: {}",
					new Object[] { type, time, limit, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}
	}

	@POST
	@Path("/eventmonitor/{eventmonitor}/vault/{vaultname}")
	public String clearSpecificVaultEventsFromSpecificEventMonitor(@Context HttpServletRequest httpRequest,
			@PathParam("eventmonitor") String eventmonitor, @PathParam("vaultname") String vaultname)
			throws MatrixSearchServiceException {
		String result = "";
		matrix.db.Context matrixContext = null;
		String tenant = "";
		boolean isTenantContextPushed = false;
		try {
			matrixContext = super.getAuthenticatedContext(httpRequest, false);
			tenant = Config.getTenant(matrixContext);
			isTenantContextPushed = ContextHelper.pushContext(matrixContext, "", "", (String) null);
			// The method declares no entity parameter, so any POST body is ignored; only the two
			// path values reach the service.
			return matrixService.run(matrixContext, MatrixAction.CLEAREVENTMONITORVAULT.toString(), eventmonitor,
					vaultname);

		} catch (Exception e) {
			logger.error("HTTP-POST exception using resource: /eventmonitor/{}/vault/{} on tenant: {}",
					new Object[] { eventmonitor, vaultname, tenant, e });
			throw new MatrixSearchServiceException(e);
		} finally {
			if (null != matrixContext) {
				if (isTenantContextPushed) {
					ContextHelper.popContext(matrixContext);
				}
				try {
					matrixContext.close();
				} catch (Exception e2) {
					logger.warn("Unable to close/shutdown the context.", e2);
				}
			}
		}

	}

}

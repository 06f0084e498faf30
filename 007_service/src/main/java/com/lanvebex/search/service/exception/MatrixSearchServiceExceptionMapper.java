/*
 * Turns each MatrixSearchServiceException that reaches a JAX-RS resource into an HTTP 500 JSON
 * response. The ErrorMessage body holds the exception's full printed stack trace and the status
 * code as text.
 */
package com.lanvebex.search.service.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * The MatrixSearchServiceExceptionMapper class extends the manipulation of the
 * exception response.
 * 
 *
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class MatrixSearchServiceExceptionMapper implements ExceptionMapper<MatrixSearchServiceException> {

	@Override
	public Response toResponse(MatrixSearchServiceException e) {
		return Response.status(getStatusCode(e)).entity(getErrorEntity(e)).type(MediaType.APPLICATION_JSON).build();
	}

	/**
	 * Provides the status code.
	 * 
	 * @param e
	 * @return the status code
	 */
	private int getStatusCode(MatrixSearchServiceException e) {
		// Status is fixed at 500, whatever the exception holds.
		return Status.INTERNAL_SERVER_ERROR.getStatusCode();
	}

	private ErrorMessage getErrorEntity(Throwable e) {
		return new ErrorMessage(getEntity(e), Integer.toString(Status.INTERNAL_SERVER_ERROR.getStatusCode()));

	}

	private String getEntity(Throwable e) {
		StringWriter errorStackTrace = new StringWriter();
		// printStackTrace writes the message, the frames and the cause chain into the in-memory
		// buffer.
		e.printStackTrace(new PrintWriter(errorStackTrace));
		return errorStackTrace.toString();

	}

}

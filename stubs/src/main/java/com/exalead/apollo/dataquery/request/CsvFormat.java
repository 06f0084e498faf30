/* Stand-in for the CSV answer format of a graph-index data query. */
package com.exalead.apollo.dataquery.request;

public class CsvFormat {
}

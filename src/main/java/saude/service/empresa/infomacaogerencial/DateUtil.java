package saude.service.empresa.infomacaogerencial;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as the management report link sends them (and signs them in its
 * token): dd/MM/yyyy and HH:mm:ss.
 */
public class DateUtil {

	public static String getDataAtual() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	public static String getHoraAtual() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}

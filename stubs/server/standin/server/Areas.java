// Stand-in for the app's server (stubs/server): the one list of endpoint areas the server serves.
package standin.server;

import java.util.Arrays;
import java.util.List;

import standin.server.areas.AccountArea;
import standin.server.areas.AppointmentsArea;
import standin.server.areas.BookingArea;
import standin.server.areas.CallArea;
import standin.server.areas.ChatArea;
import standin.server.areas.DirectionsArea;
import standin.server.areas.HealthPlanArea;
import standin.server.areas.HomeArea;
import standin.server.areas.PharmacyArea;
import standin.server.areas.ProfileArea;
import standin.server.areas.RecordsArea;
import standin.server.areas.StartupArea;
import standin.server.areas.TrackingArea;

/** Add an area here (one line) after writing it under standin/server/areas. */
final class Areas {

    static final List<Area> ALL = Arrays.asList(
            new StartupArea(),
            new AccountArea(),
            new BookingArea(),
            new ChatArea(),
            new CallArea(),
            new HomeArea(),
            new AppointmentsArea(),
            new RecordsArea(),
            new HealthPlanArea(),
            new ProfileArea(),
            new PharmacyArea(),
            new TrackingArea(),
            new DirectionsArea()
    );

    private Areas() {
    }
}

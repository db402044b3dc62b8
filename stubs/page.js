// Browser stand-in: the default page. Each function the applet calls prints its name, then its
// arguments, separated by spaces.
function report(name, args) {
    print([name].concat(Array.prototype.slice.call(args)).join(" "));
}
function selectionChange() { report("selectionChange", arguments); }
function createNewLabel() { report("createNewLabel", arguments); }
function createNewRectangle() { report("createNewRectangle", arguments); }
function updateRectangle() { report("updateRectangle", arguments); }
function createNewPoly() { report("createNewPoly", arguments); }
function updatePoly() { report("updatePoly", arguments); }
function createNewCircle() { report("createNewCircle", arguments); }
function updateCircle() { report("updateCircle", arguments); }
